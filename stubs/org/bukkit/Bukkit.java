/* Stand-in for the Bukkit API of a hybrid Forge/Bukkit server (not available here): only what EisenMenus looks up. */
package org.bukkit;

import org.bukkit.plugin.ServicesManager;

public final class Bukkit {
    private static Server server;
    private static final ServicesManager SERVICES = new ServicesManager();

    private Bukkit() {
    }

    /** Null until a hybrid server sets itself. */
    public static Server getServer() {
        return server;
    }

    public static void setServer(Server hybridServer) {
        server = hybridServer;
    }

    public static ServicesManager getServicesManager() {
        return SERVICES;
    }
}
