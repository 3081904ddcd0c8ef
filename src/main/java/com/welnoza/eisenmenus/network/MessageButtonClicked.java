/*
 * Carries a button click from client to server as three UTF-8 strings: menu id, tab id, element
 * id. On the server the handler takes the sender's name from the connection and queues the click
 * through EisenMenusQueue.enqueueClick, returning no reply.
 */
package com.welnoza.eisenmenus.network;

import com.welnoza.eisenmenus.menu.EisenMenusQueue;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

public class MessageButtonClicked implements IMessage {
    private String menuId;
    private String tabId;    // optional: target tab within the menu (empty on the wire = none)
    private String elementId;

    public MessageButtonClicked() {
    }

    public MessageButtonClicked(String menuId, String tabId, String elementId) {
        this.menuId = menuId;
        this.tabId = tabId;
        this.elementId = elementId;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // Null fields go out as empty strings, since a written string cannot be null.
        ByteBufUtils.writeUTF8String(buf, menuId == null ? "" : menuId);
        ByteBufUtils.writeUTF8String(buf, tabId == null ? "" : tabId);
        ByteBufUtils.writeUTF8String(buf, elementId == null ? "" : elementId);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        menuId = ByteBufUtils.readUTF8String(buf);
        tabId = ByteBufUtils.readUTF8String(buf);
        elementId = ByteBufUtils.readUTF8String(buf);
    }

    public static class Handler implements IMessageHandler<MessageButtonClicked, IMessage> {
        @Override
        public IMessage onMessage(MessageButtonClicked message, MessageContext ctx) {
            // The player name comes from the connection, not from the payload.
            String username = ctx.getServerHandler().field_147369_b.func_70005_c_();
            // An empty tab id turns back into null; empty menu and element ids stay empty strings.
            String tabId = (message.tabId == null || message.tabId.isEmpty()) ? null : message.tabId;
            EisenMenusQueue.enqueueClick(username, message.menuId, tabId, message.elementId);
            return null;
        }
    }
}
