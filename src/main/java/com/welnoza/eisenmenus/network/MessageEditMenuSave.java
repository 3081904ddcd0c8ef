/*
 * Sends an edited MenuDefinition from client to server for storage. The handler runs two gates in
 * order, permission and then a usable id, and only when both pass does it call the menu manager's
 * save and confirm to the player with the menu id.
 */
package com.welnoza.eisenmenus.network;

import com.welnoza.eisenmenus.EisenMenusMod;
import com.welnoza.eisenmenus.menu.MenuDefinition;
import com.google.gson.Gson;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/**
 * C2S: persists a MenuDefinition (same gzip+JSON wire shape as MessageOpenMenu's
 * S2C payload). Requires op level 2 + {@code eisenmenus.edit} on the server.
 */
public class MessageEditMenuSave implements IMessage {
    private static final Gson GSON = new Gson();
    private static final int REQUIRED_PERMISSION_LEVEL = 2;
    private MenuDefinition definition;

    public MessageEditMenuSave() {}
    public MessageEditMenuSave(MenuDefinition definition) {this.definition = definition;}

    @Override
    public void toBytes(ByteBuf buf) {
        byte[] raw = GSON.toJson(definition).getBytes(StandardCharsets.UTF_8);
        byte[] compressed = GzipUtil.gzip(raw);
        // Four-byte length first, then the compressed bytes; fromBytes reads them back in the same
        // order.
        buf.writeInt(compressed.length);
        buf.writeBytes(compressed);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        int size = buf.readInt();
        // A negative length, or one beyond the bytes left, throws before any array is allocated.
        if (size < 0 || size > buf.readableBytes()) {
            throw new IndexOutOfBoundsException("Menu payload length " + size + " exceeds readable bytes " + buf.readableBytes());
        }
        byte[] compressed = new byte[size];
        buf.readBytes(compressed);
        byte[] raw = GzipUtil.gunzip(compressed);
        definition = GSON.fromJson(new String(raw, StandardCharsets.UTF_8), MenuDefinition.class);
    }

    public static class Handler implements IMessageHandler<MessageEditMenuSave, IMessage> {
        @Override
        public IMessage onMessage(MessageEditMenuSave message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            // Permission is checked first, so an unauthorized sender gets only the refusal text
            // whether or not the definition was valid.
            if (!player.func_70003_b(REQUIRED_PERMISSION_LEVEL, "eisenmenus.edit")) {
                player.func_145747_a(new ChatComponentText("\u00a7cVoce nao tem permissao para editar menus."));
                return null;
            }
            MenuDefinition def = message.definition;
            // Stops a null payload (decoded from JSON null), a missing id, and an id of only
            // whitespace such as "  ", which trim leaves empty; none of these reach save.
            if (def == null || def.id == null || def.id.trim().isEmpty()) {
                player.func_145747_a(new ChatComponentText("\u00a7cMenu invalido (sem id) -- nao foi salvo."));
                return null;
            }
            // The id is checked but not trimmed, so save receives it with any surrounding spaces.
            EisenMenusMod.instance.getMenuManager().save(def);
            player.func_145747_a(new ChatComponentText("\u00a7aMenu '" + def.id + "' salvo."));
            return null;
        }
    }
}
