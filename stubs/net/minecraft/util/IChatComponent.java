/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.util;

public interface IChatComponent {
    /** The text with its formatting codes. */
    String func_150260_c();
}
