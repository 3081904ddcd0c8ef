package com.welnoza.eisenmenus.menu;

/**
 * A condition a player must satisfy to see or to use a menu/element.
 *
 * types: permission | op | nbt | hasItem | money
 */
public class MenuCondition {

    public String type;

    // permission
    public String node;

    // nbt
    public String path;
    /**
     * For nbt conditions, EditorDsl.parseConditions always overwrites this default with the parsed
     * op.
     */
    public String op = "eq";
    public String value;

    // hasItem
    public String item;
    public int count = 1;

    // money
    public double amount;
}
