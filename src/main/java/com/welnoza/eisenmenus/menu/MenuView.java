package com.welnoza.eisenmenus.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * What actually goes over the wire for one player. Built on the SERVER per
 * request: the element list is already filtered by conditions/usage and every
 * value is already resolved.
 */
public class MenuView {

    public String id;
    public String title;
    public boolean fullscreen;
    public int width;
    public int height;
    public String accentColor;
    public String background;
    public IconSpec backgroundImage;
    public boolean hideHeader;

    /**
     * Both lists start empty and non-null, so buildView can add directly and an empty menu still
     * sends empty lists.
     */
    public List<ViewElement> elements = new ArrayList<ViewElement>();
    public List<ViewTab> tabs = new ArrayList<ViewTab>();

    /** A tab prepared for the client: its label plus the (visible) elements it shows. */
    public static class ViewTab {
        public String id;
        public String label;
        public List<ViewElement> elements = new ArrayList<ViewElement>();
    }

    /** A single element, ready to draw. */
    public static class ViewElement {
        public String type;

        /** Element id, sent back with clicks. */
        public String id;

        public int x;
        public int y;
        public int width;
        public int height;

        public String text;
        public String textColor;
        public boolean bold;
        public boolean centered;
        public float textScale;

        public String color;
        public String borderColor;
        public IconSpec icon;
        public boolean imageButton;
        public String tooltip;

        /**
         * For progressbars this is resolved per player when the view is built; for other types it
         * is the stored number.
         */
        public double value;
        public double max;

        /** Whether this element responds to clicks for this player. */
        public boolean clickable;

        /** Requirements unmet for this player, with the failure message. */
        public boolean locked;
        /**
         * Null unless locked is true; it then holds the message returned by firstFailure.
         */
        public String lockMessage;

        /** Single-use button already consumed by this player. */
        public boolean used;
        /**
         * Placeholders are applied even when used is false.
         */
        public String usedText;
    }
}
