/* Stand-in for Forge Mod Loader 1.7.10 (the host is not available here): only what EisenMenus calls. */
package cpw.mods.fml.common.event;

import java.io.File;

public class FMLPreInitializationEvent {
    private final File configDir;

    public FMLPreInitializationEvent(File gameDir) {
        this.configDir = new File(gameDir, "config");
    }

    public File getModConfigurationDirectory() {
        return configDir;
    }
}
