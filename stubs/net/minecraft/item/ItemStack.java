/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.item;

import net.minecraft.nbt.NBTTagCompound;

public final class ItemStack {
    public int field_77994_a;
    private Item item;
    private int damage;
    /** The stack's own tag, or null. */
    public NBTTagCompound field_77990_d;

    public ItemStack(Item item, int count, int damage) {
        this.item = item;
        this.field_77994_a = count;
        this.damage = damage;
    }

    private ItemStack() {
    }

    public Item func_77973_b() {
        return item;
    }

    public int func_77960_j() {
        return damage;
    }

    /** The custom name under display.Name, else the item's name. */
    public String func_82833_r() {
        if (field_77990_d != null && field_77990_d.func_74775_l("display").func_74764_b("Name")) {
            return field_77990_d.func_74775_l("display").func_74779_i("Name");
        }
        return item.func_77653_i(this);
    }

    public NBTTagCompound func_77955_b(NBTTagCompound nbt) {
        nbt.func_74777_a("id", (short) Item.field_150901_e.func_148757_b(item));
        nbt.func_74774_a("Count", (byte) field_77994_a);
        nbt.func_74777_a("Damage", (short) damage);
        if (field_77990_d != null) {
            nbt.func_74782_a("tag", field_77990_d);
        }
        return nbt;
    }

    /** The stack stored in the compound, or null when its item is unknown. */
    public static ItemStack func_77949_a(NBTTagCompound nbt) {
        ItemStack stack = new ItemStack();
        stack.item = (Item) Item.field_150901_e.func_148754_a(nbt.func_74765_d("id"));
        stack.field_77994_a = nbt.func_74771_c("Count");
        stack.damage = Math.max(0, nbt.func_74765_d("Damage"));
        if (nbt.func_74764_b("tag")) {
            stack.field_77990_d = nbt.func_74775_l("tag");
        }
        return stack.item == null ? null : stack;
    }
}
