/*
 * Feeds characters and key codes straight into a MultiLineTextField, built fresh and focused
 * before each test, and checks the text after the steps. Characters go in with key 0, keys with
 * character 0. Shift and Ctrl are pressed through an AWT robot, and two empty frames are run after
 * each so the game sees their state before the next key.
 */
package com.welnoza.eisenmenus.client.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Robot;
import java.awt.event.KeyEvent;

import net.minecraft.client.gui.GuiScreen;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.input.Keyboard;

import standin.Start;

/** The editing keys; Shift and Ctrl are held on the real keyboard, as LWJGL reads their state. */
public class MultiLineTextFieldTest {
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();
    private static Start start;
    private static Robot robot;
    private MultiLineTextField field;

    @BeforeClass
    public static void boot() throws Exception {
        start = new Start("--dir", dir.getRoot().getPath());
        robot = new Robot();
    }

    @AfterClass
    public static void releaseKeys() {
        robot.keyRelease(KeyEvent.VK_SHIFT);
        robot.keyRelease(KeyEvent.VK_CONTROL);
    }

    @Before
    public void focusedField() {
        field = new MultiLineTextField(start.mc.field_71466_p, 10, 10, 200, 60);
        field.setFocused(true);
    }

    private void keys(int key, int times) {
        for (int i = 0; i < times; i++) {
            field.textboxKeyTyped((char) 0, key);
        }
    }

    private void type(String text) {
        for (char c : text.toCharArray()) {
            field.textboxKeyTyped(c, 0);
        }
    }

    /** Presses or releases a modifier on the real keyboard and lets LWJGL read it. */
    private static void hold(int awtKey, boolean down) throws Exception {
        if (down) {
            robot.keyPress(awtKey);
        } else {
            robot.keyRelease(awtKey);
        }
        robot.waitForIdle();
        Thread.sleep(100);
        start.run("");
        start.run("");
    }

    @Test
    public void typingEnterBackspaceAndDeleteSplitAndJoinLines() {
        field.setText("ab");
        keys(Keyboard.KEY_END, 1);
        // The § is dropped, leaving abc with the caret after c.
        type("c\u00a7");
        keys(Keyboard.KEY_LEFT, 1);
        // LEFT put the caret between b and c, so RETURN splits the line there.
        keys(Keyboard.KEY_RETURN, 1);
        assertEquals("ab\nc", field.getText());
        // BACK at the start of the second line joins it to the first.
        keys(Keyboard.KEY_BACK, 1);
        assertEquals("abc", field.getText());
        keys(Keyboard.KEY_DELETE, 1);
        assertEquals("ab", field.getText());
        keys(Keyboard.KEY_HOME, 1);
        // At the start of the line, DELETE removes a and BACK has nothing before it.
        keys(Keyboard.KEY_DELETE, 1);
        keys(Keyboard.KEY_BACK, 1);
        assertEquals("b", field.getText());
    }

    @Test
    public void arrowsCrossLinesAndKeepTheColumnInRange() {
        field.setText("abcd\nx\nlinha");
        // END leaves the caret at column 4 of the first line; DOWN clamps it to column 1 of x, so
        // 1 lands after x.
        keys(Keyboard.KEY_END, 1);
        keys(Keyboard.KEY_DOWN, 1);
        type("1");
        // UP from column 2 puts the caret after ab, where 2 goes.
        keys(Keyboard.KEY_UP, 1);
        type("2");
        // From column 3 of ab2cd, two presses reach the line end and the next two wrap and pass x,
        // so 3 goes before 1.
        keys(Keyboard.KEY_RIGHT, 4);
        type("3");
        // The first press reaches column 0 and the next two cross the line break to the end of the
        // first line, where 4 lands.
        keys(Keyboard.KEY_LEFT, 3);
        type("4");
        assertEquals("ab2cd4\nx31\nlinha", field.getText());
        field.setFocused(false);
        // Unfocused, the field takes no keys and reports false.
        assertFalse(field.textboxKeyTyped('z', 0));
    }

    @Test
    public void shiftSelectsAndCtrlCopiesCutsPastesAndSelectsAll() throws Exception {
        field.setText("ola mundo");
        hold(KeyEvent.VK_SHIFT, true);
        // With Shift held, three RIGHT presses select ola.
        keys(Keyboard.KEY_RIGHT, 3);
        hold(KeyEvent.VK_SHIFT, false);
        hold(KeyEvent.VK_CONTROL, true);
        keys(Keyboard.KEY_C, 1);
        assertEquals("ola", GuiScreen.func_146277_j());
        keys(Keyboard.KEY_X, 1);
        assertEquals(" mundo", field.getText());
        // On paste, \r\n becomes \n and the § is removed.
        GuiScreen.func_146275_d("um\r\ndois\u00a7");
        keys(Keyboard.KEY_V, 1);
        assertEquals("um\ndois mundo", field.getText());
        // Selects everything, so the typed z replaces the whole text.
        keys(Keyboard.KEY_A, 1);
        hold(KeyEvent.VK_CONTROL, false);
        type("z");
        assertEquals("z", field.getText());
    }
}
