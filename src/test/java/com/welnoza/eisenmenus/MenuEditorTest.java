/*
 * Drives the menu editor screen end to end. One Start harness, booted once with the alto and velho
 * menus in a temporary folder, is shared by every test. Input goes in as run commands such as
 * click, key and type at GUI coordinates, or through the AWT robot for presses, drags and the
 * wheel. Results are read back from printed lines, from screenshots, or by parsing the saved JSON
 * with Gson. Each test begins by opening a menu with a chat command, so none depends on the screen
 * another left open.
 */
package com.welnoza.eisenmenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.welnoza.eisenmenus.client.gui.GuiMenuEditor;
import com.welnoza.eisenmenus.menu.MenuDefinition;
import com.welnoza.eisenmenus.menu.MenuElement;
import com.welnoza.eisenmenus.menu.MenuTab;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Start;

/**
 * The in-game editor, driven through its own controls on a 1280x720 window (GUI 640x360): the
 * toolbar is at y 12, the tab strip at y 34, the canvas from (20, 48) and the property panel from
 * x 386.
 */
public class MenuEditorTest {
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();
    private static Start start;

    @BeforeClass
    public static void boot() throws Exception {
        // alto is 500 by 400 with one green panel at (300, 250). That is wider than the canvas
        // between x 20 and the property panel at x 386, so the panel has to be scrolled into view;
        // the wheel and close tests both open it.
        Host.menu(dir.getRoot(), "alto", "{'id':'alto','width':500,'height':400,'elements':["
                + "{'type':'panel','x':300,'y':250,'width':40,'height':20,'color':'FF00FF00'}]}");
        // velho has only an id; the delete test removes its file.
        Host.menu(dir.getRoot(), "velho", "{'id':'velho'}");
        // Booted once for the class, so a menu made by one test, such as teste, stays on disk for
        // the tests after it.
        start = new Start("--dir", dir.getRoot().getPath(), "--op", "--width", "1280", "--height", "720");
    }

    /**
     * The order press, settle, move, release, settle matters. The game must see the button go down
     * at the start point before the pointer moves, so the gesture is read as a drag and not as a
     * click at the end point.
     */
    private static void drag(int fromX, int fromY, int toX, int toY) throws Exception {
        Host.point(start, fromX, fromY);
        Host.robot().mousePress(InputEvent.BUTTON1_DOWN_MASK);
        Host.settle(start);
        Host.point(start, toX, toY);
        Host.robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        Host.settle(start);
    }

    /**
     * The pointer is placed first because the notches go to whatever lies under it. Positive
     * counts bring lower content into view, as the later clicks and pixel checks show.
     */
    private static void wheel(int guiX, int guiY, int notches) throws Exception {
        Host.point(start, guiX, guiY);
        Host.robot().mouseWheel(notches);
        Host.settle(start);
    }

    /**
     * One harness run per press, repeated the given number of times.
     */
    private static void keys(String name, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            start.run("key " + name);
        }
    }

    /**
     * Parses the file from the menus directory, so the asserts see what reached disk rather than
     * the editor's state in memory.
     */
    private static MenuDefinition saved(String file) throws Exception {
        return new Gson().fromJson(Host.read(new File(Host.menusDir(dir.getRoot()), file)), MenuDefinition.class);
    }

    @Test
    public void editsThroughTheControlsLandInTheSavedFile() throws Exception {
        // Host.line gives the printed line holding the text, or null; a non-null result means the
        // new menu opened straight into the editor.
        assertNotNull(Host.line(start.run("/menu new teste"), "[screen] GuiMenuEditor"));

        // A label in the "Principal" tab: text, X by the stepper, Y by dragging the stepper, bold.
        start.run("click 100 12");
        // END moves the caret after the field's default text, so what is typed is appended rather
        // than replacing it. The double space after type makes the first typed character a space.
        start.run("click 400 160");
        start.run("key END");
        start.run("type  Ola");
        start.run("key RETURN");
        start.run("type linha2");
        start.run("click 612 60");
        start.run("click 612 60");
        // Drags the stepper 40 units left instead of clicking it. Together with the two clicks
        // above and the canvas drag below, this gives the saved position checked at the end.
        drag(612, 84, 572, 84);
        start.run("click 388 240");
        // Then dragged on the canvas from local (14, 2) to (114, 73).
        drag(34, 72, 134, 143);

        // A button, with conditions and actions typed below the wheel-scrolled panel.
        start.run("click 260 12");
        // Seventeen notches over the property panel bring the conditions field near y 250 and the
        // actions field near y 310 into reach. The pointer at x 500 makes the panel scroll, not
        // the canvas.
        wheel(500, 200, 17);
        start.run("click 400 250");
        start.run("type op");
        start.run("key RETURN");
        // hasitem keeps everything before the last colon as the item, so this saves
        // minecraft:stone with count 4.
        start.run("type hasitem:minecraft:stone:4");
        start.run("key RETURN");
        // nada:x is no condition form, so it is dropped on parse and the button keeps two
        // conditions.
        start.run("type nada:x");
        start.run("click 400 310");
        start.run("type message:&aOi");
        // Rows scrolled up under the toolbar take none of its clicks: a hidden text field spans y 18 to 32.
        assertNotNull(Host.line(start.run("click 590 19"), "[chat] \u00a7aMenu 'teste' salvo."));

        // A new tab renamed to loja/Loja; a third one deleted, which leaves the editor on [Base].
        start.run("click 144 34");
        start.run("click 400 88");
        start.run("key END");
        // Eight backspaces from the end must empty the label field, since the saved label has to
        // be exactly Loja. The five below do the same for the id before loja is typed.
        keys("BACK", 8);
        start.run("type Loja");
        start.run("click 400 64");
        keys("BACK", 5);
        start.run("type loja");
        start.run("click 181 34");
        start.run("click 400 104");
        // With the tab deleted, the editor is back on [Base], so this field is the menu title. END
        // again makes " Editado" append to teste.
        start.run("click 400 64");
        start.run("key END");
        start.run("type  Editado");
        start.run("click 400 200");
        // The line is split at the first colon into kind vanilla and the path, and after # into
        // numbers. The saved u of 16 is the first of those numbers.
        start.run("type vanilla:textures/gui/icons.png#16,0");

        // The element list of "Principal": the label moves down, an added panel is deleted.
        start.run("click 100 34");
        start.run("click 350 12");
        start.run("click 407 56");
        start.run("click 40 12");
        start.run("click 615 96");

        assertNotNull(Host.line(start.run("click 590 12"), "[chat] \u00a7aMenu 'teste' salvo."));
        MenuDefinition def = saved("teste.json");
        assertEquals("teste Editado", def.title);
        assertEquals("vanilla", def.backgroundImage.kind);
        assertEquals("textures/gui/icons.png", def.backgroundImage.value);
        assertEquals(16, def.backgroundImage.u);
        // The two tabs are Principal and loja; the third was deleted before saving.
        assertEquals(2, def.tabs.size());
        MenuTab loja = def.tabs.get(1);
        assertEquals("loja", loja.id);
        assertEquals("Loja", loja.label);

        List<MenuElement> elements = def.tabs.get(0).elements;
        // The added panel was deleted, leaving the button first and the moved label second.
        assertEquals(2, elements.size());
        MenuElement button = elements.get(0);
        assertEquals("botao_1", button.id);
        assertEquals(2, button.conditions.size());
        assertEquals("op", button.conditions.get(0).type);
        assertEquals("minecraft:stone", button.conditions.get(1).item);
        assertEquals(4, button.conditions.get(1).count);
        assertEquals("&aOi", button.actions.get(0).text);
        MenuElement label = elements.get(1);
        assertEquals("Texto Ola\nlinha2", label.text);
        assertTrue(label.bold);
        // These are the values after the canvas drag, which moved the pointer 100 right and 71
        // down.
        assertEquals(112, label.x);
        assertEquals(72, label.y);

        // Reopened: a new button and a tab added after another was deleted take ids not yet used.
        start.run("/menu edit teste");
        start.run("click 260 12");
        start.run("click 181 34");
        start.run("click 150 34");
        start.run("click 400 104");
        start.run("click 205 34");
        start.run("click 590 12");
        def = saved("teste.json");
        // botao_2 follows botao_1 from the file. aba_3 and aba_4 show that the tab added after the
        // delete still takes a number not yet used.
        assertEquals("botao_2", def.tabs.get(0).elements.get(2).id);
        assertEquals("aba_3", def.tabs.get(1).id);
        assertEquals("aba_4", def.tabs.get(2).id);
    }

    @Test
    public void theWheelScrollsTheCanvasAndShiftScrollsItSideways() throws Exception {
        start.run("/menu edit alto");
        // Before scrolling, the panel's green shows at (330, 330).
        assertEquals(0x00FF00, Host.pixel(Host.shot(start, dir.getRoot()), 330, 330));

        wheel(200, 200, 5);
        // After five notches, the same green is found 80 units higher, at y 250.
        assertEquals(0x00FF00, Host.pixel(Host.shot(start, dir.getRoot()), 350, 250));

        // Shift is held on the real keyboard so the game reads it with the wheel. It is released
        // before settling, so no later test sees it held.
        Host.robot().keyPress(KeyEvent.VK_SHIFT);
        wheel(200, 200, 1);
        Host.robot().keyRelease(KeyEvent.VK_SHIFT);
        Host.settle(start);
        // The sideways notch moves the panel left: the probe at x 350 misses it, and one 40 units
        // to the left hits it.
        assertNotEquals(0x00FF00, Host.pixel(Host.shot(start, dir.getRoot()), 350, 250));
        assertEquals(0x00FF00, Host.pixel(Host.shot(start, dir.getRoot()), 310, 250));
        // ESCAPE saves and closes alto, as the next test checks.
        start.run("key ESCAPE");
    }

    @Test
    public void fecharAndEscapeSaveBeforeClosing() throws Exception {
        start.run("/menu edit alto");
        // Both ESCAPE and the close button at x 520 must print the save line and leave
        // field_71462_r null.
        List<String> escape = start.run("key ESCAPE");
        assertNotNull(Host.line(escape, "Menu 'alto' salvo."));
        assertNull(start.mc.field_71462_r);

        start.run("/menu edit alto");
        assertNotNull(Host.line(start.run("click 520 12"), "Menu 'alto' salvo."));
        assertNull(start.mc.field_71462_r);
    }

    @Test
    public void excluirMenuDeletesTheFile() throws Exception {
        start.run("/menu edit velho");
        // The delete button removes velho.json and leaves field_71462_r null, as the closing
        // buttons do.
        assertNotNull(Host.line(start.run("click 440 12"), "Menu 'velho' excluido."));
        assertFalse(new File(Host.menusDir(dir.getRoot()), "velho.json").exists());
        assertNull(start.mc.field_71462_r);
    }

    @Test
    public void aPlayerWhoIsNotOpCannotSave() throws Exception {
        start.run("/menu new recusado");
        // /menu new writes the file at once, so its text before the refused save can be compared
        // with its text after.
        String before = Host.read(new File(Host.menusDir(dir.getRoot()), "recusado.json"));
        start.run("click 40 12");
        assertTrue(start.mc.field_71462_r instanceof GuiMenuEditor);

        // Called with the player's profile before the save. The refusal line and the unchanged
        // file are expected to follow from it.
        start.server.func_71203_ab().func_152610_b(start.player.func_146103_bH());
        try {
            assertNotNull(Host.line(start.run("click 590 12"), "Voce nao tem permissao para editar menus."));
            assertEquals(before, Host.read(new File(Host.menusDir(dir.getRoot()), "recusado.json")));
        } finally {
            // Placed in finally so it pairs with the call above even when an assert fails. The
            // other tests save and expect the saved line.
            start.server.func_71203_ab().func_152605_a(start.player.func_146103_bH());
        }
    }
}
