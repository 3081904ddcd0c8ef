package com.welnoza.eisenmenus.proxy;

import com.welnoza.eisenmenus.menu.MenuDefinition;
import com.welnoza.eisenmenus.menu.MenuView;

/**
 * Every method is an empty default, so callers need no side check; ClientProxy overrides the
 * three screen methods.
 */
public class CommonProxy {

    public void preInit() {
        // no side-specific setup
    }

    public void init() {
        // no side-specific setup
    }

    public void openMenu(MenuView view) {
        // server side no-op
    }

    public void openEditor(MenuDefinition definition) {
        // server side no-op
    }

    public void closeMenuIfOpen() {
        // server side no-op
    }
}
