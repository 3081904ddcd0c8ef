/*
 * Checks MenuMarkup against a FontRenderer that records each draw call as text@x,y#colour. The
 * markers *, _ and ~ toggle bold, italic and strike, &RRGGBB sets the colour, and markers take no
 * width. The expected positions follow from this font's widths, which come to 6 units per
 * character in these cases.
 */
package com.welnoza.eisenmenus.client.gui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;

import org.junit.Test;

public class MenuMarkupTest {

    /** Records what is drawn, and where, in what colour. */
    private static class RecordingFont extends FontRenderer {
        /**
         * One entry per draw call. The spaces between styled runs are drawn as calls of their own,
         * which is why the checks skip the odd indices.
         */
        final List<String> drawn = new ArrayList<String>();

        @Override
        public int func_78276_b(String text, int x, int y, int color) {
            drawn.add(text + "@" + x + "," + y + "#" + Integer.toHexString(color));
            return super.func_78276_b(text, x, y, color);
        }
    }

    @Test
    public void markersStyleTheTextAndTakeNoWidth() {
        RecordingFont font = new RecordingFont();
        // &12 is too short for a colour code, so it stays in the text as written.
        String line = "*negrito* _it_ ~risco~ &FF0000vermelho &12";

        // The width equals that of the plain text with every marker removed.
        assertEquals(font.func_78256_a("negrito it risco vermelho &12"), MenuMarkup.width(font, line, false));

        MenuMarkup.draw(font, line, 10, 5, 0xFFFFFFFF, false, false);
        assertEquals("\u00a7lnegrito@10,5#ffffffff", font.drawn.get(0));
        // negrito plus its space is 8 characters, or 48 units, so the next run starts at 10 + 48 =
        // 58.
        assertEquals("\u00a7oit@58,5#ffffffff", font.drawn.get(2));
        assertEquals("\u00a7mrisco@76,5#ffffffff", font.drawn.get(4));
        // &FF0000 changes the colour to ffff0000 and keeps the alpha of the base colour.
        assertEquals("vermelho &12@112,5#ffff0000", font.drawn.get(6));
    }

    @Test
    public void centredTextStartsHalfItsWidthLeftAndBoldStartsOn() {
        RecordingFont font = new RecordingFont();
        MenuMarkup.draw(font, "ab*cd", 100, 0, 0xFF000000, true, true);
        // The width is 24, half is 12. ab starts at 100 - 12 = 88 in bold, because bold starts on;
        // * turns it off for cd at 88 + 12.
        assertEquals("\u00a7lab@88,0#ff000000", font.drawn.get(0));
        assertEquals("cd@100,0#ff000000", font.drawn.get(1));
    }

    @Test
    public void boldTextTakesItsWiderWidth() {
        // Like the game's font, bold glyphs here are a pixel wider than plain ones.
        RecordingFont font = new RecordingFont() {
            @Override
            public int func_78256_a(String text) {
                return text.startsWith("\u00a7l") ? super.func_78256_a(text) * 7 / 6 : super.func_78256_a(text);
            }
        };
        // Bold ab is 12 * 7 / 6 = 14 and cd is 12, so 26. Centred, it starts at 100 - 13 = 87, and
        // cd at 87 + 14 = 101.
        assertEquals(26, MenuMarkup.width(font, "*ab*cd", false));
        MenuMarkup.draw(font, "*ab*cd", 100, 0, 0xFF000000, false, true);
        assertEquals("\u00a7lab@87,0#ff000000", font.drawn.get(0));
        assertEquals("cd@101,0#ff000000", font.drawn.get(1));
    }
}
