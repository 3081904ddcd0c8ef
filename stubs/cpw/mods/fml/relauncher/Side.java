/* Stand-in for Forge Mod Loader 1.7.10 (the host is not available here): only what EisenMenus calls. */
package cpw.mods.fml.relauncher;

public enum Side {
    CLIENT, SERVER
}
