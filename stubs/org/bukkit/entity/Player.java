/* Stand-in for the Bukkit API of a hybrid Forge/Bukkit server (not available here): only what EisenMenus looks up. */
package org.bukkit.entity;

import java.util.Set;

import net.minecraft.entity.player.EntityPlayerMP;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

/** The Bukkit view of an online Forge player. */
public class Player implements CommandSender, OfflinePlayer {
    public final EntityPlayerMP handle;
    private final Set<String> permissions;

    public Player(EntityPlayerMP handle, Set<String> permissions) {
        this.handle = handle;
        this.permissions = permissions;
    }

    @Override
    public String getName() {
        return handle.func_70005_c_();
    }

    @Override
    public boolean hasPermission(String node) {
        return permissions.contains(node);
    }
}
