/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.client.resources;

/** The resource packs; none are loaded in the stand-in. */
public interface IResourceManager {
}
