/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.client.gui;

import net.minecraft.util.ChatAllowedCharacters;

import org.lwjgl.input.Keyboard;

/** A one-line text box: typing inserts at the cursor, Backspace deletes, while focused. */
public class GuiTextField extends Gui {
    public int field_146209_f;
    public int field_146210_g;
    public final int field_146218_h;
    public final int field_146219_i;
    private String text = "";
    private int maxLength = 32;
    private int cursor;
    private boolean focused;

    public GuiTextField(FontRenderer font, int x, int y, int width, int height) {
        this.field_146209_f = x;
        this.field_146210_g = y;
        this.field_146218_h = width;
        this.field_146219_i = height;
    }

    public void func_146203_f(int maxLength) {
        this.maxLength = maxLength;
    }

    public void func_146180_a(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        this.cursor = this.text.length();
    }

    public String func_146179_b() {
        return text;
    }

    public void func_146195_b(boolean focused) {
        this.focused = focused;
    }

    public boolean func_146206_l() {
        return focused;
    }

    /** A click inside focuses the box, one outside unfocuses it. */
    public void func_146192_a(int mouseX, int mouseY, int button) {
        // Ignores the button and never moves the cursor, while Minecraft places the cursor at the
        // clicked character.
        focused = mouseX >= field_146209_f && mouseX < field_146209_f + field_146218_h
                && mouseY >= field_146210_g && mouseY < field_146210_g + field_146219_i;
    }

    /**
     * Only Backspace and plain typing work here, with no Ctrl shortcuts, arrows, Home, End or
     * Delete as in Minecraft.
     */
    public boolean func_146201_a(char typedChar, int keyCode) {
        if (!focused) {
            return false;
        }
        if (keyCode == Keyboard.KEY_BACK) {
            if (cursor > 0) {
                text = text.substring(0, cursor - 1) + text.substring(cursor);
                cursor--;
            }
            return true;
        }
        if (ChatAllowedCharacters.func_71566_a(typedChar) && text.length() < maxLength) {
            text = text.substring(0, cursor) + typedChar + text.substring(cursor);
            cursor++;
            return true;
        }
        return false;
    }

    /**
     * Draws only the border and background, with no text or cursor.
     */
    public void func_146194_f() {
        func_73734_a(field_146209_f - 1, field_146210_g - 1, field_146209_f + field_146218_h + 1,
                field_146210_g + field_146219_i + 1, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        func_73734_a(field_146209_f, field_146210_g, field_146209_f + field_146218_h, field_146210_g + field_146219_i, 0xFF000000);
    }
}
