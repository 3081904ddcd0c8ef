/*
 * Client-side overrides of the proxy's screen hooks: a menu view or menu definition is wrapped in
 * a new GuiEisenMenu or GuiMenuEditor, and closing acts only when a GuiEisenMenu is the current
 * screen.
 */
package com.welnoza.eisenmenus.proxy;

import com.welnoza.eisenmenus.client.gui.GuiEisenMenu;
import com.welnoza.eisenmenus.client.gui.GuiMenuEditor;
import com.welnoza.eisenmenus.menu.MenuDefinition;
import com.welnoza.eisenmenus.menu.MenuView;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

public class ClientProxy extends CommonProxy {

    @Override
    public void openMenu(MenuView view) {
        Minecraft.func_71410_x().func_147108_a(new GuiEisenMenu(view));
    }

    @Override
    public void openEditor(MenuDefinition definition) {
        Minecraft.func_71410_x().func_147108_a(new GuiMenuEditor(definition));
    }

    @Override
    public void closeMenuIfOpen() {
        Minecraft mc = Minecraft.func_71410_x();
        GuiScreen gui = mc.field_71462_r;
        // Any other screen, including a GuiMenuEditor, is left open; null is passed only when a
        // menu screen is showing.
        if (gui instanceof GuiEisenMenu) {
            mc.func_147108_a(null);
        }
    }
}
