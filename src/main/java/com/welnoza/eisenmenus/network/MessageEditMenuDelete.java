/*
 * Asks the server to delete a stored menu by the id sent as one UTF-8 string. The handler checks
 * the sender first, then calls the menu manager's delete and hands the player a ChatComponentText
 * telling whether anything was removed.
 */
package com.welnoza.eisenmenus.network;

import com.welnoza.eisenmenus.EisenMenusMod;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

/**
 * C2S: deletes a menu by id. Requires op level 2 + {@code eisenmenus.edit}.
 */
public class MessageEditMenuDelete implements IMessage {
    /**
     * Passed with the eisenmenus.edit node to the player's permission check; a sender failing it
     * gets a refusal text and no deletion happens.
     */
    private static final int REQUIRED_PERMISSION_LEVEL = 2;
    private String menuId;

    public MessageEditMenuDelete() {}
    public MessageEditMenuDelete(String menuId) {this.menuId = menuId;}

    @Override
    public void toBytes(ByteBuf buf) {ByteBufUtils.writeUTF8String(buf, menuId == null ? "" : menuId);}

    @Override
    public void fromBytes(ByteBuf buf) {menuId = ByteBufUtils.readUTF8String(buf);}

    public static class Handler implements IMessageHandler<MessageEditMenuDelete, IMessage> {
        @Override
        public IMessage onMessage(MessageEditMenuDelete message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            if (!player.func_70003_b(REQUIRED_PERMISSION_LEVEL, "eisenmenus.edit")) {
                player.func_145747_a(new ChatComponentText("\u00a7cVoce nao tem permissao para excluir menus."));
                return null;
            }
            // The boolean result selects the reply: true gives the excluido text, false the nao
            // existia text, each echoing the id.
            boolean removed = EisenMenusMod.instance.getMenuManager().delete(message.menuId);
            player.func_145747_a(new ChatComponentText(removed
                    ? "\u00a7cMenu '" + message.menuId + "' excluido."
                    : "\u00a77Menu '" + message.menuId + "' nao existia."));
            return null;
        }
    }
}
