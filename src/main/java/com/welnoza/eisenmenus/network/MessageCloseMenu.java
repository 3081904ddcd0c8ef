/*
 * Server-to-client signal with no payload, so both codec methods are empty; on receipt the client
 * handler calls ClientMenuHandler.closeIfMenuOpen and sends no reply.
 */
package com.welnoza.eisenmenus.network;

import com.welnoza.eisenmenus.client.ClientMenuHandler;

import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

public class MessageCloseMenu implements IMessage {
    @Override
    public void toBytes(ByteBuf buf) {
    }

    @Override
    public void fromBytes(ByteBuf buf) {
    }

    public static class Handler implements IMessageHandler<MessageCloseMenu, IMessage> {
        @Override
        public IMessage onMessage(MessageCloseMenu message, MessageContext ctx) {
            // The message carries nothing, so whether a menu is open is left to ClientMenuHandler.
            ClientMenuHandler.closeIfMenuOpen();
            return null;
        }
    }
}
