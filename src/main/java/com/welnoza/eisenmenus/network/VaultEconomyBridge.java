package com.welnoza.eisenmenus.network;

import java.lang.reflect.Method;

import net.minecraft.entity.player.EntityPlayerMP;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reflective bridge to Vault's {@code net.milkbowl.vault.economy.Economy} service.
 * Follows {@link BukkitPermissionBridge}'s pattern: one-time, exception-guarded
 * detection, never a compile dependency on Vault or Bukkit.
 *
 * Fail-closed semantics: if Vault isn't present, or Vault is present but no
 * economy plugin is registered with it, {@link #getBalance} returns 0 and
 * {@link #has}/{@link #withdraw} return false.
 */
public final class VaultEconomyBridge {
    private static final Logger logger = LogManager.getLogger("EisenMenus");

    /**
     * Detection state: checked flips once on the first call, and available then holds the result
     * for the life of the process.
     */
    private static boolean checked = false;
    private static boolean available = false;

    private static Object bukkitServer;
    private static Method getPlayerExactMethod;
    private static Object economy;
    private static Method getBalanceMethod;
    private static Method hasMethod;
    private static Method withdrawMethod;

    private VaultEconomyBridge() {
    }

    private static void init() {
        if (checked) {
            return;
        }
        // Set before the lookup so failed detection is not retried on every balance check.
        checked = true;
        try {
            Class<?> bukkitClass = Class.forName("org.bukkit.Bukkit");
            Class<?> offlinePlayerClass = Class.forName("org.bukkit.OfflinePlayer");
            Class<?> economyClass = Class.forName("net.milkbowl.vault.economy.Economy");
            Class<?> servicesManagerClass = Class.forName("org.bukkit.plugin.ServicesManager");
            Class<?> registrationClass = Class.forName("org.bukkit.plugin.RegisteredServiceProvider");

            Method getServerMethod = bukkitClass.getMethod("getServer");
            bukkitServer = getServerMethod.invoke(null);
            getPlayerExactMethod = bukkitServer.getClass().getMethod("getPlayerExact", String.class);

            Method getServicesManagerMethod = bukkitClass.getMethod("getServicesManager");
            Object servicesManager = getServicesManagerMethod.invoke(null);
            Method getRegistrationMethod = servicesManagerClass.getMethod("getRegistration", Class.class);
            Object registration = getRegistrationMethod.invoke(servicesManager, economyClass);
            if (registration == null) {
                // Vault present, but no economy plugin is registered with it -- treated as absent.
                logger.info("EisenMenus: Vault is present but no economy plugin is registered with it - money conditions/actions will fail closed");
                // Leaves available false. Since checked is already set, an economy registered
                // later is not picked up.
                return;
            }
            Method getProviderMethod = registrationClass.getMethod("getProvider");
            economy = getProviderMethod.invoke(registration);

            getBalanceMethod = economyClass.getMethod("getBalance", offlinePlayerClass);
            // double.class, not Double.class: the Vault methods take primitive amounts, and
            // getMethod matches parameter types exactly.
            hasMethod = economyClass.getMethod("has", offlinePlayerClass, double.class);
            withdrawMethod = economyClass.getMethod("withdrawPlayer", offlinePlayerClass, double.class);

            available = true;
            logger.info("EisenMenus: Vault economy detected - money conditions/actions are active");
        } catch (Throwable ignored) {
            available = false;
            logger.info("EisenMenus: no Vault economy found - money conditions/actions will fail closed");
        }
    }

    /** @return the Bukkit player for this player's name, or null if it can't be resolved. */
    private static Object bukkitPlayer(EntityPlayerMP player) {
        try {
            return getPlayerExactMethod.invoke(bukkitServer, player.func_70005_c_());
        } catch (Throwable t) {
            return null;
        }
    }

    /** @return the player's current balance, or 0 if Vault/an economy isn't available. */
    public static double getBalance(EntityPlayerMP player) {
        init();
        if (!available) {
            return 0;
        }
        try {
            Object bukkitPlayer = bukkitPlayer(player);
            // An unresolvable player reads as 0, the same as having no economy, so callers cannot
            // tell the two apart.
            return bukkitPlayer == null ? 0 : (Double) getBalanceMethod.invoke(economy, bukkitPlayer);
        } catch (Throwable t) {
            logger.warn("EisenMenus: Vault getBalance failed for {}: {}", player.func_70005_c_(), t.toString());
            return 0;
        }
    }

    /** @return false (fail closed) if Vault/an economy isn't available, or the player can't be resolved. */
    public static boolean has(EntityPlayerMP player, double amount) {
        init();
        if (!available) {
            return false;
        }
        try {
            Object bukkitPlayer = bukkitPlayer(player);
            // An unresolvable player short-circuits to false before Vault is asked.
            return bukkitPlayer != null && (Boolean) hasMethod.invoke(economy, bukkitPlayer, amount);
        } catch (Throwable t) {
            logger.warn("EisenMenus: Vault has() failed for {}: {}", player.func_70005_c_(), t.toString());
            return false;
        }
    }

    /**
     * Withdraws {@code amount} from the player's balance through Vault and
     * returns {@code EconomyResponse.transactionSuccess()}; false if no economy
     * is available or the player can't be resolved.
     */
    public static boolean withdraw(EntityPlayerMP player, double amount) {
        init();
        if (!available) {
            return false;
        }
        try {
            Object bukkitPlayer = bukkitPlayer(player);
            // Unresolvable player: nothing is withdrawn.
            if (bukkitPlayer == null) {
                return false;
            }
            Object response = withdrawMethod.invoke(economy, bukkitPlayer, amount);
            // The response class is taken from the returned object and looked up on every call,
            // because it is never loaded by name here.
            Method transactionSuccessMethod = response.getClass().getMethod("transactionSuccess");
            return (Boolean) transactionSuccessMethod.invoke(response);
        } catch (Throwable t) {
            logger.warn("EisenMenus: Vault withdraw failed for {}: {}", player.func_70005_c_(), t.toString());
            return false;
        }
    }
}
