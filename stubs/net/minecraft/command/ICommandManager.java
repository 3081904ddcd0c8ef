/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.command;

public interface ICommandManager {
    int func_71556_a(ICommandSender sender, String command);
}
