/* Stand-in for the Bukkit API of a hybrid Forge/Bukkit server (not available here): only what EisenMenus looks up. */
package org.bukkit.command;

import org.bukkit.permissions.Permissible;

public interface CommandSender extends Permissible {
}
