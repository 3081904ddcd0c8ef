/*
 * Boots one op session with a menu "acoes" of nine buttons, one for each entry of ACTIONS, and an
 * empty menu "outro" for openMenu to target. Before every test "acoes" is opened again, and
 * click(n) presses button n. Each test clicks and then checks what the session shows: command
 * echoes, chat, drops, the client screen, the inventory, or the log file written by the browser
 * the session is given.
 */
package com.welnoza.eisenmenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnoza.eisenmenus.client.gui.GuiEisenMenu;
import com.welnoza.eisenmenus.client.gui.GuiMenuEditor;
import com.welnoza.eisenmenus.network.MessageCloseMenu;
import com.welnoza.eisenmenus.network.PacketHandler;

import java.io.File;
import java.util.List;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Start;

/** Clicks on a menu's buttons run their actions on the server (plain Forge). */
public class ButtonActionsTest {
    /**
     * Each string is one button's action list in JSON with ' for ", and its index is the button
     * number. Entry 0 has doubled spaces and an escaped newline, which the expected echo shows
     * collapsed to single spaces. Entry 5 holds two openUrl actions, a local file URI and then a
     * web URL. Entry 8 puts a message after a payment that is expected to fail.
     */
    private static final String[] ACTIONS = {
        "{'type':'command','command':'give  {player}\\n minecraft:diamond   1'}",
        "{'type':'command','command':'say oi {player}','asConsole':false}",
        "{'type':'message','text':'&aOla &ltodos'}",
        "{'type':'openMenu','menu':'outro'}",
        "{'type':'closeMenu'}",
        "{'type':'openUrl','url':'" + new File("README.md").getAbsoluteFile().toURI() + "'},"
                + "{'type':'openUrl','url':'http://example.invalid/pagina?x=1'}",
        "{'type':'giveItem','item':'minecraft:emerald','count':5,'damage':2}",
        "{'type':'giveItem','item':'minecraft:diamond','count':2}",
        "{'type':'takeMoney','amount':10},{'type':'message','text':'depois'}",
    };

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();
    private static Start start;

    @BeforeClass
    public static void boot() throws Exception {
        Host.buttonMenu(dir.getRoot(), "acoes", ACTIONS);
        Host.menu(dir.getRoot(), "outro", "{'id':'outro'}");
        start = Host.boot(dir.getRoot(), true);
    }

    @Before
    public void open() throws Exception {
        start.run("/menu open acoes");
    }

    /**
     * Button n lies at menu y 12 n, so button 3 is clicked at (128, 97 + 36) = (128, 133).
     */
    private List<String> click(int button) throws Exception {
        return start.run("click 128 " + (97 + 12 * button));
    }

    @Test
    public void commandsRunAsConsoleOrPlayerWithTheNameFilledIn() throws Exception {
        // Button 0 runs as the console ("Server") with {player} filled in; button 1, with
        // asConsole false, runs as the player.
        assertNotNull(Host.line(click(0), "[command] Server: give Steve minecraft:diamond 1"));
        assertNotNull(Host.line(click(1), "[command] Steve: say oi Steve"));
    }

    @Test
    public void messageTurnsAmpersandsIntoColourCodes() throws Exception {
        assertNotNull(Host.line(click(2), "[chat] \u00a7aOla \u00a7ltodos"));
    }

    @Test
    public void openMenuAndCloseMenuChangeTheClientScreen() throws Exception {
        // The screen from before is kept so the check proves that a new GuiEisenMenu replaced it,
        // not that the old one stayed.
        GuiScreen before = start.mc.field_71462_r;
        click(3);
        assertTrue(start.mc.field_71462_r instanceof GuiEisenMenu);
        assertNotSame(before, start.mc.field_71462_r);

        start.run("/menu open acoes");
        click(4);
        assertNull(start.mc.field_71462_r);

        start.run("/menu edit acoes");
        // A close-menu packet sent while the editor is open must leave the editor showing.
        PacketHandler.INSTANCE.sendTo(new MessageCloseMenu(), start.player);
        assertTrue(start.mc.field_71462_r instanceof GuiMenuEditor);
    }

    @Test
    public void openUrlHandsWebUrlsAloneToTheDesktopBrowser() throws Exception {
        // The stand-in browser opens plain-text files too, so a local file handed on would show.
        File browsed = new File(System.getenv("EISEN_BROWSER_LOG"));
        // Deleting the log first lets the loop see a fresh write; it waits up to 50 x 100 ms = 5
        // s. The expected content holds the web URL alone, so the file URI was not handed on.
        browsed.delete();
        click(5);
        for (int i = 0; i < 50 && !browsed.isFile(); i++) {
            Thread.sleep(100);
        }
        assertEquals("http://example.invalid/pagina?x=1\n", Host.read(browsed));
    }

    @Test
    public void giveItemFillsTheInventoryThenDropsTheRest() throws Exception {
        ItemStack[] slots = start.player.field_71071_by.field_70462_a;
        // With every slot empty, the five emeralds with damage 2 go into slot 0.
        java.util.Arrays.fill(slots, null);
        click(6);
        assertEquals("minecraft:emerald", slots[0].func_82833_r());
        assertEquals(5, slots[0].field_77994_a);
        assertEquals(2, slots[0].func_77960_j());

        // Every slot gets a full stone stack, so the two diamonds have no room and must be dropped
        // at the player.
        Item stone = (Item) Item.field_150901_e.func_82594_a("minecraft:stone");
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new ItemStack(stone, 64, 0);
        }
        assertNotNull(Host.line(click(7), "[drop] Steve: 2 x minecraft:diamond"));
        // Empties the inventory again so the stone does not carry over to other tests sharing this
        // session.
        java.util.Arrays.fill(slots, null);
    }

    @Test
    public void failedPaymentStopsTheActionsAfterIt() throws Exception {
        // The failure message shows up and the message action after takeMoney never runs.
        List<String> out = click(8);
        assertNotNull(Host.line(out, "Pagamento falhou"));
        assertNull(Host.line(out, "depois"));
    }
}
