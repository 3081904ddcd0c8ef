/*
 * Delivers a MenuView from server to client for display. The view goes through Gson JSON, UTF-8
 * bytes and GzipUtil compression behind a four-byte length; fromBytes checks that length,
 * decompresses and parses, and the handler passes the view to ClientMenuHandler.openMenu.
 */
package com.welnoza.eisenmenus.network;

import com.welnoza.eisenmenus.client.ClientMenuHandler;
import com.welnoza.eisenmenus.menu.MenuView;
import com.google.gson.Gson;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class MessageOpenMenu implements IMessage {
    private static final Gson GSON = new Gson();
    private MenuView view;

    public MessageOpenMenu() {
    }

    public MessageOpenMenu(MenuView view) {
        this.view = view;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // Encoding order is JSON, then UTF-8, then compression; fromBytes must undo these in
        // reverse.
        byte[] raw = GSON.toJson(view).getBytes(StandardCharsets.UTF_8);
        byte[] compressed = GzipUtil.gzip(raw);
        buf.writeInt(compressed.length);
        buf.writeBytes(compressed);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        int size = buf.readInt();
        // The bound check keeps a corrupt length from reading past the buffer; a length of zero
        // passes and hands GzipUtil.gunzip an empty array.
        if (size < 0 || size > buf.readableBytes()) {
            throw new IndexOutOfBoundsException("Menu payload length " + size + " exceeds readable bytes " + buf.readableBytes());
        }
        byte[] compressed = new byte[size];
        buf.readBytes(compressed);
        byte[] raw = GzipUtil.gunzip(compressed);
        view = GSON.fromJson(new String(raw, StandardCharsets.UTF_8), MenuView.class);
    }

    public static class Handler implements IMessageHandler<MessageOpenMenu, IMessage> {
        @Override
        public IMessage onMessage(MessageOpenMenu message, MessageContext ctx) {
            ClientMenuHandler.openMenu(message.view);
            return null;
        }
    }
}
