package com.welnoza.eisenmenus.menu;

import java.util.List;

/**
 * One rendered element. {@link #type} decides which fields are meaningful.
 */
public class MenuElement {

    public String type;
    public String id;

    // position + size
    public int x;
    public int y;
    public int width;
    public int height;

    // text
    public String text;
    public String textColor;
    public boolean bold;
    public boolean centered;
    /**
     * 1.0 is the default text scale.
     */
    public float textScale = 1.0f;

    // fill color
    public String color;

    // optional outline
    public String borderColor;

    // optional icon
    public IconSpec icon;

    public boolean imageButton = false; // draw the icon as the button
    public String tooltip;

    // progress bar
    public double value;
    /**
     * Defaults to 1.0 rather than 0.
     */
    public double max = 1.0;
    public String valueSource;
    public String maxSource;

    // conditions gating this element
    public List<MenuCondition> conditions;
    public String conditionFailMessage;
    public boolean hideIfDenied = false;

    // single-use
    public boolean singleUse = false;
    /**
     * Defaults to true, and only matters together with singleUse.
     */
    public boolean hideAfterUse = true;
    public String usedText;

    // actions
    public List<MenuAction> actions;
}
