/* Stand-in for the Bukkit API of a hybrid Forge/Bukkit server (not available here): only what EisenMenus looks up. */
package org.bukkit.permissions;

public interface Permissible {
    boolean hasPermission(String node);
}
