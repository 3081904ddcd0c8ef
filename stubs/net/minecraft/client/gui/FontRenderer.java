/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.client.gui;

/** Measures text with every glyph 6 pixels wide; section-sign codes take no width. Draws nothing. */
public class FontRenderer {
    public int field_78288_b = 9;

    public int func_78263_a(char c) {
        return c == '\u00a7' ? 0 : 6;
    }

    public int func_78256_a(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') {
                i++;
            } else {
                width += func_78263_a(text.charAt(i));
            }
        }
        return width;
    }

    /** The longest start of the text that fits the width. */
    public String func_78269_a(String text, int width) {
        int end = text.length();
        while (end > 0 && func_78256_a(text.substring(0, end)) > width) {
            end--;
        }
        return text.substring(0, end);
    }

    public int func_78276_b(String text, int x, int y, int color) {
        return x + func_78256_a(text);
    }
}
