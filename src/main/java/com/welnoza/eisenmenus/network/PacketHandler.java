/*
 * Creates the mod's single network channel, named eisenmenus, and registers each message type on
 * it with its handler.
 */
package com.welnoza.eisenmenus.network;

import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

public class PacketHandler {
    public static final SimpleNetworkWrapper INSTANCE = NetworkRegistry.INSTANCE.newSimpleChannel("eisenmenus");
    /**
     * Discriminators come from this counter in call order, so the seven messages get 0 through 6.
     */
    private static int nextId = 0;

    public static void registerMessages() {
        // Client and server must register in this same order, since ids are positional;
        // Side.CLIENT marks messages handled on the client, Side.SERVER those handled on the
        // server.
        INSTANCE.registerMessage(MessageOpenMenu.Handler.class, MessageOpenMenu.class, nextId++, Side.CLIENT);
        INSTANCE.registerMessage(MessageButtonClicked.Handler.class, MessageButtonClicked.class, nextId++, Side.SERVER);
        INSTANCE.registerMessage(MessageCloseMenu.Handler.class, MessageCloseMenu.class, nextId++, Side.CLIENT);
        INSTANCE.registerMessage(MessageOpenUrl.Handler.class, MessageOpenUrl.class, nextId++, Side.CLIENT);
        INSTANCE.registerMessage(MessageEditMenuOpen.Handler.class, MessageEditMenuOpen.class, nextId++, Side.CLIENT);
        INSTANCE.registerMessage(MessageEditMenuSave.Handler.class, MessageEditMenuSave.class, nextId++, Side.SERVER);
        INSTANCE.registerMessage(MessageEditMenuDelete.Handler.class, MessageEditMenuDelete.class, nextId++, Side.SERVER);
    }
}
