package com.welnoza.eisenmenus.menu;

/**
 * Region defaults match the fallbacks EditorDsl.parseIcon uses for missing numbers.
 */
public class IconSpec {

    public String kind;       // item | url | resource | vanilla
    public String value;      // item id / URL / resource path / vanilla texture

    // item icons
    public int damage;

    // vanilla sprite-sheet regions (values in pixels)
    public int u;
    public int v;
    public int texW = 16;
    public int texH = 16;
    public int atlasWidth = 256;
    public int atlasHeight = 256;
}
