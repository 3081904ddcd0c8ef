/*
 * Sets the mod up through the Forge lifecycle. preInit makes a per-mod config folder, registers
 * network messages and a queue handler on the FML event bus, then calls the sided proxy, and init
 * calls the proxy again. At server start it loads the menu manager and the item alias registry
 * from that folder and registers the menu command. The getters hand these objects to other code,
 * so preInit must run before serverStarting.
 */
package com.welnoza.eisenmenus;

import com.welnoza.eisenmenus.command.CommandMenu;
import com.welnoza.eisenmenus.menu.EisenMenusQueue;
import com.welnoza.eisenmenus.menu.ItemAliasRegistry;
import com.welnoza.eisenmenus.menu.MenuManager;
import com.welnoza.eisenmenus.network.PacketHandler;
import com.welnoza.eisenmenus.proxy.CommonProxy;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.network.NetworkCheckHandler;
import cpw.mods.fml.relauncher.Side;

import java.io.File;
import java.util.Map;

@Mod(modid = EisenMenusMod.MODID, name = EisenMenusMod.NAME, version = EisenMenusMod.VERSION)
public class EisenMenusMod {

    public static final String MODID = "eisenmenus";
    public static final String NAME = "EisenMenus";
    public static final String VERSION = "1.0.0";

    @Mod.Instance(MODID)
    public static EisenMenusMod instance;

    /**
     * FML fills this field with the client or server class, chosen by the side the game runs on.
     */
    @SidedProxy(clientSide = "com.welnoza.eisenmenus.proxy.ClientProxy",
                serverSide = "com.welnoza.eisenmenus.proxy.CommonProxy")
    public static CommonProxy proxy;

    private File configDir;
    private MenuManager menuManager;
    private ItemAliasRegistry itemAliasRegistry;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        configDir = new File(event.getModConfigurationDirectory(), MODID);
        configDir.mkdirs();
        PacketHandler.registerMessages();
        FMLCommonHandler.instance().bus().register(new EisenMenusQueue());
        proxy.preInit();
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        proxy.init();
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        // Both stores are built anew on each server start, so every start rereads their files from
        // configDir.
        menuManager = new MenuManager(configDir);
        menuManager.load();
        itemAliasRegistry = new ItemAliasRegistry(configDir);
        itemAliasRegistry.load();
        event.registerServerCommand(new CommandMenu());
    }

    @NetworkCheckHandler
    public boolean checkModList(Map<String, String> modList, Side side) {
        // Returning true accepts any remote mod list on either side, so a connection is never
        // refused over this mod's presence or version.
        return true;
    }

    public File getConfigDir() {
        return configDir;
    }

    public MenuManager getMenuManager() {
        // Stays null until serverStarting has run, and likewise for the alias registry below.
        return menuManager;
    }

    public ItemAliasRegistry getItemAliasRegistry() {
        return itemAliasRegistry;
    }
}
