/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.command;

import net.minecraft.util.IChatComponent;

public interface ICommandSender {
    String func_70005_c_();

    void func_145747_a(IChatComponent message);

    /** Whether the sender has the permission level for the command. */
    boolean func_70003_b(int level, String command);
}
