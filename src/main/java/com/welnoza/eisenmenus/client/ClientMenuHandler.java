package com.welnoza.eisenmenus.client;

import com.welnoza.eisenmenus.client.gui.GuiEisenMenu;
import com.welnoza.eisenmenus.client.gui.GuiMenuEditor;
import com.welnoza.eisenmenus.menu.MenuDefinition;
import com.welnoza.eisenmenus.menu.MenuView;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

/** Opens and closes the EisenMenus screens on the client. */
public final class ClientMenuHandler {

    /**
     * Static helpers only; never instantiated.
     */
    private ClientMenuHandler() {}

    public static void openMenu(MenuView view) {
        Minecraft.func_71410_x().func_147108_a(new GuiEisenMenu(view));
    }

    public static void openEditor(MenuDefinition menu) {
        Minecraft.func_71410_x().func_147108_a(new GuiMenuEditor(menu));
    }

    /** Close our GUI if (and only if) it is currently open. */
    public static void closeIfMenuOpen() {
        Minecraft mc = Minecraft.func_71410_x();
        GuiScreen current = mc.field_71462_r;
        // Only GuiEisenMenu is closed. The editor and any unrelated screen stay open.
        if (current instanceof GuiEisenMenu) {
            mc.func_147108_a(null);
        }
    }
}
