/* Stand-in for the Bukkit API of a hybrid Forge/Bukkit server (not available here): only what EisenMenus looks up. */
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
