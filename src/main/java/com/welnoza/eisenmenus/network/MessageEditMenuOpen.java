/*
 * Sends a MenuDefinition from server to client to open it in the editor. The definition is turned
 * into JSON by Gson, encoded as UTF-8, compressed through GzipUtil and written after a four-byte
 * length; fromBytes reverses each step, and the client handler passes the result to
 * ClientMenuHandler.openEditor.
 */
package com.welnoza.eisenmenus.network;

import com.welnoza.eisenmenus.client.ClientMenuHandler;
import com.welnoza.eisenmenus.menu.MenuDefinition;
import com.google.gson.Gson;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class MessageEditMenuOpen implements IMessage {
    private static final Gson GSON = new Gson();
    private MenuDefinition definition;

    public MessageEditMenuOpen() {}
    public MessageEditMenuOpen(MenuDefinition definition) {this.definition = definition;}

    @Override
    public void toBytes(ByteBuf buf) {
        byte[] raw = GSON.toJson(definition).getBytes(StandardCharsets.UTF_8);
        byte[] compressed = GzipUtil.gzip(raw);
        buf.writeInt(compressed.length);
        buf.writeBytes(compressed);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        int size = buf.readInt();
        // Rejects a length prefix that is negative or larger than what remains, for example 5000
        // with 120 readable bytes, before the array is allocated.
        if (size < 0 || size > buf.readableBytes()) {
            throw new IndexOutOfBoundsException("Menu payload length " + size + " exceeds readable bytes " + buf.readableBytes());
        }
        byte[] compressed = new byte[size];
        buf.readBytes(compressed);
        byte[] raw = GzipUtil.gunzip(compressed);
        // A null definition is written by Gson as the JSON null and decodes back to null.
        definition = GSON.fromJson(new String(raw, StandardCharsets.UTF_8), MenuDefinition.class);
    }

    public static class Handler implements IMessageHandler<MessageEditMenuOpen, IMessage> {
        @Override
        public IMessage onMessage(MessageEditMenuOpen message, MessageContext ctx) {
            ClientMenuHandler.openEditor(message.definition);
            return null;
        }
    }
}
