/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.client.renderer;

/** Reworks a downloaded image (skins); unused by the stand-in. */
public interface IImageBuffer {
}
