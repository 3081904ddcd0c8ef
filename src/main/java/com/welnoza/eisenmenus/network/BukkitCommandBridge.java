package com.welnoza.eisenmenus.network;

import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reflective Bukkit bridge, mirroring {@link BukkitPermissionBridge}'s shape:
 * Bukkit is present only on hybrid servers and absent on plain Forge, so it is
 * detected once at runtime instead of being a compile dependency.
 */
public final class BukkitCommandBridge {
    private static final Logger logger = LogManager.getLogger("EisenMenus");

    /**
     * Detection state: checked flips once on the first call, and available then holds the result
     * for the life of the process.
     */
    private static boolean checked = false;
    private static boolean available = false;

    private static Object bukkitServer;
    private static Method dispatchCommandMethod;
    private static Method getConsoleSenderMethod;
    private static Method getPlayerExactMethod;

    private BukkitCommandBridge() {
    }

    private static void init() {
        if (checked) {
            return;
        }
        // Set before the lookup so a failed detection is not retried on every call; after the
        // first call the outcome is fixed.
        checked = true;
        try {
            Class<?> bukkitClass = Class.forName("org.bukkit.Bukkit");
            Class<?> commandSenderClass = Class.forName("org.bukkit.command.CommandSender");
            Method getServerMethod = bukkitClass.getMethod("getServer");
            bukkitServer = getServerMethod.invoke(null);
            // Looked up on the server object's runtime class. The sender parameter must be
            // Bukkit's CommandSender class, or getMethod will not match the signature.
            dispatchCommandMethod = bukkitServer.getClass().getMethod("dispatchCommand", commandSenderClass, String.class);
            getConsoleSenderMethod = bukkitServer.getClass().getMethod("getConsoleSender");
            getPlayerExactMethod = bukkitServer.getClass().getMethod("getPlayerExact", String.class);
            available = true;
            logger.info("EisenMenus: Bukkit detected (hybrid server) - button commands dispatch through Bukkit's command map");
        } catch (Throwable ignored) {
            available = false;
            logger.info("EisenMenus: no Bukkit found - using vanilla command dispatch");
        }
    }

    public static boolean isAvailable() {
        init();
        return available;
    }

    /**
     * Runs {@code command} through Bukkit's own command dispatcher, either as
     * console or as {@code asPlayerUsername}.
     *
     * @return {@code true} if Bukkit handled the dispatch here (the caller
     * should NOT also run the command itself), {@code false} if Bukkit is
     * absent (caller should fall back to vanilla dispatch instead).
     */
    public static boolean dispatch(String command, String asPlayerUsername) {
        init();
        if (!available) {
            return false;
        }
        try {
            Object sender;
            if (asPlayerUsername != null) {
                // Exact name match; null when no online player has that name.
                sender = getPlayerExactMethod.invoke(bukkitServer, asPlayerUsername);
                if (sender == null) {
                    // Player not found -- nothing to run, but still "handled".
                    return true;
                }
            } else {
                sender = getConsoleSenderMethod.invoke(bukkitServer);
            }
            logger.info("EisenMenus: dispatching via Bukkit as {}: >>>{}<<<", asPlayerUsername != null ? asPlayerUsername : "CONSOLE", command);
            dispatchCommandMethod.invoke(bukkitServer, sender, command);
        } catch (Throwable t) {
            logger.warn("EisenMenus: Bukkit dispatch failed for command '{}'", command, t);
        }
        return true;
    }
}
