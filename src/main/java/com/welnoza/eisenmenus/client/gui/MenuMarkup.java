package com.welnoza.eisenmenus.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;

import org.lwjgl.opengl.GL11;

/**
 * The markdown-flavored text engine for rendered menu text: '*' toggles bold,
 * '_' italic, '~' strikethrough, and '&' followed by six hex digits sets the color.
 */
final class MenuMarkup {

    private MenuMarkup() {}

    private static final class Segment {
        String text = "";
        boolean bold, italic, strike;
        int color;
    }

    /**
     * Each marker toggles a flag, and unclosed markers stay on to the end of the line. Every call
     * starts fresh, so styles never carry across lines. '&' is literal unless six hex digits
     * follow.
     */
    private static List<Segment> tokenize(String line, boolean startBold, int baseColor) {
        List<Segment> segments = new ArrayList<Segment>();
        boolean bold = startBold;
        boolean italic = false;
        boolean strike = false;
        int color = baseColor;
        StringBuilder buf = new StringBuilder();

        int i = 0;
        final int n = line.length();
        while (i < n) {
            char c = line.charAt(i);
            if (c == '*') {
                flush(segments, buf, bold, italic, strike, color);
                bold = !bold;
                i++;
            } else if (c == '_') {
                flush(segments, buf, bold, italic, strike, color);
                italic = !italic;
                i++;
            } else if (c == '~') {
                flush(segments, buf, bold, italic, strike, color);
                strike = !strike;
                i++;
            } else if (c == '&' && i + 6 < n && isHex(line, i + 1, 6)) {
                flush(segments, buf, bold, italic, strike, color);
                // Forces full alpha, so &FF0000 becomes 0xFFFF0000.
                color = 0xFF000000 | Integer.parseInt(line.substring(i + 1, i + 7), 16);
                i += 7;
            } else {
                buf.append(c);
                i++;
            }
        }
        flush(segments, buf, bold, italic, strike, color);
        return segments;
    }

    private static boolean isHex(String s, int start, int len) {
        if (start + len > s.length()) return false;
        for (int i = start; i < start + len; i++) {
            if (Character.digit(s.charAt(i), 16) < 0) return false;
        }
        return true;
    }

    private static void flush(List<Segment> segments, StringBuilder buf,
                              boolean bold, boolean italic, boolean strike, int color) {
        // Empty runs are dropped, so adjacent markers add no empty segments.
        if (buf.length() == 0) return;
        Segment s = new Segment();
        s.text = buf.toString();
        s.bold = bold;
        s.italic = italic;
        s.strike = strike;
        s.color = color;
        segments.add(s);
        buf.setLength(0);
    }

    /** Pixel width of the line with all markup stripped. */
    static int width(FontRenderer fr, String line, boolean startBold) {
        int total = 0;
        // Bold glyphs are wider, so each bold segment is measured with its bold code.
        for (Segment s : tokenize(line, startBold, 0)) total += fr.func_78256_a((s.bold ? "\u00A7l" : "") + s.text);
        return total;
    }

    /** Draws one line with inline markup; \u00A7 codes fall through to the font renderer. */
    static void draw(FontRenderer fr, String line, int x, int y, int baseColor,
                     boolean startBold, boolean centered) {
        draw(fr, line, x, y, baseColor, startBold, centered, 1f);
    }

    static void draw(FontRenderer fr, String line, int x, int y, int baseColor,
                     boolean startBold, boolean centered, float scale) {
        List<Segment> segments = tokenize(line, startBold, baseColor);
        int total = 0;
        for (Segment s : segments) total += fr.func_78256_a((s.bold ? "\u00A7l" : "") + s.text);

        // Centers on x. A 60px total starts 30px left. When scaled, this offset lies inside the
        // scaled matrix.
        int localX = centered ? -total / 2 : 0;
        // A scale within 0.001 of 1 skips the matrix push entirely.
        boolean scaled = Math.abs(scale - 1f) > 0.001f;
        if (scaled) {
            GL11.glPushMatrix();
            GL11.glTranslatef(x, y, 0f);
            GL11.glScalef(scale, scale, 1f);
        } else {
            localX += x;
        }
        int drawX = localX;
        // When scaled, the translation already carries the position.
        int drawY = scaled ? 0 : y;
        for (Segment s : segments) {
            // Style goes to the font renderer as section-sign codes. The advance uses the width of
            // the prefixed text, so a bold segment advances by its wider width.
            String prefix = (s.bold ? "\u00A7l" : "") + (s.italic ? "\u00A7o" : "")
                    + (s.strike ? "\u00A7m" : "");
            fr.func_78276_b(prefix + s.text, drawX, drawY, s.color);
            drawX += fr.func_78256_a(prefix + s.text);
        }
        if (scaled) GL11.glPopMatrix();
    }
}
