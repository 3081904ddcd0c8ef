/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.command;

public abstract class CommandBase implements ICommand {

    /** Level 4, as vanilla commands ask unless they say otherwise. */
    @Override
    public boolean func_71519_b(ICommandSender sender) {
        return sender.func_70003_b(4, func_71517_b());
    }
}
