package com.welnoza.eisenmenus.network;

import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;

import io.netty.buffer.ByteBuf;

import java.awt.Desktop;
import java.net.URI;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * S2C: tells the client to open an http or https URL in its default browser
 * (java.awt.Desktop).
 */
public class MessageOpenUrl implements IMessage {
    private static final Logger logger = LogManager.getLogger("EisenMenus");

    private String url;

    public MessageOpenUrl() {
    }

    public MessageOpenUrl(String url) {
        this.url = url;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // A null url is sent as an empty string.
        ByteBufUtils.writeUTF8String(buf, url == null ? "" : url);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        url = ByteBufUtils.readUTF8String(buf);
    }

    public static class Handler implements IMessageHandler<MessageOpenUrl, IMessage> {
        @Override
        public IMessage onMessage(MessageOpenUrl message, MessageContext ctx) {
            try {
                // Any failure is only logged and the client carries on, whether a malformed URI or
                // a platform without desktop browse support. Only web addresses are opened: a file
                // or another scheme would launch a local program.
                URI uri = new URI(message.url);
                if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
                    logger.warn("EisenMenus: refused to open non-web URL " + message.url);
                    return null;
                }
                Desktop.getDesktop().browse(uri);
            } catch (Exception e) {
                logger.warn("EisenMenus: could not open URL " + message.url, e);
            }
            return null;
        }
    }
}
