/*
 * Holds fixed ARGB colour constants for the menu UI, plus helpers that make opaque colours from a
 * 24-bit RGB value and parse hex strings with a fallback.
 */
package com.welnoza.eisenmenus.client.gui;

/** Fixed colour palette for the menu UI. Uses a single accent colour throughout. */
public final class MenuTheme
{
    public static final int DEFAULT_ACCENT   = 0x6fc3f0;

    public static final int DIM_BACKDROP     = 0xb0000a12;
    public static final int PANEL_BG         = 0xf00a0e16;
    public static final int PANEL_HEADER_BG  = 0xff121821;
    public static final int FIELD_BG         = 0xff10151d;

    public static final int TEXT_BODY        = 0xffd8e4ec;
    public static final int TEXT_LABEL       = 0xff7f98ac;
    public static final int TEXT_MUTED       = 0xff5b7185;

    /** Dimmed and bright border variants derived from the accent colour. */
    public static final int EDITOR_BORDER        = dim(DEFAULT_ACCENT);
    public static final int EDITOR_BORDER_BRIGHT = bright(DEFAULT_ACCENT);

    private MenuTheme() {}

    /**
     * Any alpha byte in the input is discarded and replaced with full opacity.
     */
    public static int bright(int rgb) { return 0xff000000 | (rgb & 0x00ffffff); }

    /**
     * Each channel is scaled to 55% and truncated, then made opaque; for example, a channel of 200
     * becomes 110.
     */
    public static int dim(int rgb) { return 0xff000000 | scale(rgb, 0.55F); }

    private static int scale(int rgb, float f)
    {
        int r = (int) (((rgb >> 16) & 0xff) * f);
        int g = (int) (((rgb >> 8)  & 0xff) * f);
        int b = (int) ((rgb & 0xff) * f);
        return (r << 16) | (g << 8) | b;
    }

    /**
     * A leading '#' is optional. Six digits give an opaque colour, and eight are read as AARRGGBB.
     * Long parsing handles eight-digit values above the int range, and the cast keeps the low 32
     * bits. Null input, any other length or a non-hex digit returns fallback.
     */
    public static int parseHex(String s, int fallback)
    {
        if (s == null) { return fallback; }
        String t = s.trim();
        if (t.startsWith("#")) { t = t.substring(1); }
        try
        {
            if (t.length() == 6) { return 0xff000000 | (Integer.parseInt(t, 16) & 0x00ffffff); }
            if (t.length() == 8) { return (int) Long.parseLong(t, 16); }
            return fallback;
        }
        catch (NumberFormatException e) { return fallback; }
    }
}
