package com.welnoza.eisenmenus.menu;

public class MenuAction {

    public String type; // command | message | openMenu | closeMenu | openUrl | giveItem | takeMoney

    // command
    public String command;
    /**
     * With the default true, EditorDsl writes "command:". When false it writes "commandas:".
     */
    public boolean asConsole = true;

    // openMenu
    public String menu;

    // message / openUrl
    public String text;
    public String url;

    // giveItem: either an inline item stack or an item alias.
    public String item;      // "modid:item_name"
    public int damage;
    public int count = 1;
    public String itemAlias;

    // takeMoney
    public double amount;
}
