package com.welnoza.eisenmenus.item;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Turns an item stack into a string for items.json and back: the stack's NBT, compressed, in
 * Base64.
 */
public final class ItemNbtCodec {

    private ItemNbtCodec() {
    }

    public static String serialize(ItemStack stack) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            CompressedStreamTools.func_74799_a(stack.func_77955_b(new NBTTagCompound()), out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw new RuntimeException("Failed to serialize item stack", e);
        }
    }

    /**
     * Returns null when the stored item no longer exists, the same as
     * ItemStack.func_77949_a does.
     */
    public static ItemStack deserialize(String base64) {
        try {
            byte[] bytes = Base64.getDecoder().decode(base64);
            return ItemStack.func_77949_a(CompressedStreamTools.func_74796_a(new ByteArrayInputStream(bytes)));
        } catch (IOException e) {
            throw new RuntimeException("Failed to deserialize item stack", e);
        }
    }
}
