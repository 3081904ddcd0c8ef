package com.welnoza.eisenmenus.network;

import java.lang.reflect.Method;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reflective bridge to Bukkit's permission system, detected once at runtime
 * and guarded against any exception, without a compile dependency on Bukkit,
 * so it runs without crashing when Bukkit isn't on the server.
 *
 * On a hybrid Forge/Bukkit server, a Bukkit permission plugin answers through
 * {@code Bukkit.getPlayerExact(name)} -> {@code Permissible.hasPermission(node)}.
 * Without Bukkit, {@link #hasPermission} falls back to the vanilla op check.
 */
public final class BukkitPermissionBridge {

    private static final Logger logger = LogManager.getLogger("EisenMenus");

    /**
     * Detection state: checked flips once on the first call, and available then holds the result
     * for the life of the process.
     */
    private static boolean checked = false;
    private static boolean available = false;

    private static Object bukkitServer;
    // Bukkit.getPlayerExact(player.getName()), then (HumanEntity extends Permissible).hasPermission(String)
    private static Method getPlayerExactMethod;
    private static Method hasPermissionMethod;

    private BukkitPermissionBridge() {
    }

    private static void init() {
        if (checked) {
            return;
        }
        // Set before the lookup so a failed detection is not retried on every permission check.
        checked = true;
        try {
            Class<?> bukkitClass = Class.forName("org.bukkit.Bukkit");
            Class<?> permissibleClass = Class.forName("org.bukkit.permissions.Permissible");
            Method getServerMethod = bukkitClass.getMethod("getServer");
            bukkitServer = getServerMethod.invoke(null);
            getPlayerExactMethod = bukkitServer.getClass().getMethod("getPlayerExact", String.class);
            // Resolved on the Permissible interface rather than a runtime class, so this one
            // Method works on whatever player implementation Bukkit returns.
            hasPermissionMethod = permissibleClass.getMethod("hasPermission", String.class);
            available = true;
            logger.info("EisenMenus: Bukkit detected (hybrid server) - button permissions use Bukkit's permission plugin");
        } catch (Throwable ignored) {
            available = false;
            logger.info("EisenMenus: no Bukkit found - button permissions fall back to op-only checks");
        }
    }

    /**
     * Hybrid: {@code Bukkit.getPlayerExact(player.getName()).hasPermission(node)}.
     * Otherwise (Bukkit absent, or the player isn't currently found by Bukkit):
     * the vanilla op check via {@link #isOp}.
     */
    public static boolean hasPermission(EntityPlayerMP player, String permission) {
        init();
        if (available) {
            try {
                Object bukkitPlayer = getPlayerExactMethod.invoke(bukkitServer, player.func_70005_c_());
                // Null means Bukkit has no online player with this name, and the op check below
                // decides instead.
                if (bukkitPlayer != null) {
                    return (Boolean) hasPermissionMethod.invoke(bukkitPlayer, permission);
                }
            } catch (Throwable t) {
                logger.warn("EisenMenus: Bukkit permission check failed for '{}' on {}", permission, player.func_70005_c_(), t);
            }
        }
        return isOp(player);
    }

    /**
     * Whether the player is on the server's ops list; false when no server is running.
     */
    public static boolean isOp(EntityPlayerMP player) {
        MinecraftServer server = MinecraftServer.func_71276_C();
        // Short-circuits to false when no server instance exists.
        return server != null && server.func_71203_ab().func_152596_g(player.func_146103_bH());
    }
}
