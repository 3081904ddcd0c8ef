/* Stand-in for the Bukkit API of a hybrid Forge/Bukkit server (not available here): only what EisenMenus looks up. */
package org.bukkit;

import java.util.Set;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The hybrid server: it knows the online Forge players by name, grants each the permission nodes
 * it was started with, and dispatches commands through the Minecraft server's command manager.
 */
public class Server {
    private final Set<String> permissions;
    private final CommandSender console = new CommandSender() {
        @Override
        public boolean hasPermission(String node) {
            return true;
        }
    };

    public Server(Set<String> permissions) {
        this.permissions = permissions;
    }

    /** The online player with exactly this name, or null. */
    public Player getPlayerExact(String name) {
        for (EntityPlayerMP player : MinecraftServer.func_71276_C().func_71203_ab().field_72404_b) {
            if (player.func_70005_c_().equals(name)) {
                return new Player(player, permissions);
            }
        }
        return null;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        MinecraftServer server = MinecraftServer.func_71276_C();
        ICommandSender as = sender instanceof Player ? ((Player) sender).handle : server;
        return server.func_71187_D().func_71556_a(as, commandLine) > 0;
    }
}
