package com.welnoza.eisenmenus.menu;

import java.util.List;

/**
 * A single configured menu, made of {@link #elements} and/or tabbed panels ({@link #tabs}).
 */
public class MenuDefinition {

    public String id;
    public String title;

    public boolean fullscreen = false;

    // display
    public int width = 420;
    public int height = 280;
    public String accentColor;
    public String background;        // background color
    public IconSpec backgroundImage; // optional background image
    public boolean hideHeader = false; // hide the title header

    // gating
    public String openPermission;
    public boolean singleUse = false;
    public String alreadyOpenedMessage;

    /**
     * Left null unless set; a menu may fill elements, tabs or both.
     */
    public List<MenuElement> elements;
    public List<MenuTab> tabs;
}
