/*
 * Opens the tela menu before each test and checks it through screenshot pixels, hover and clicks,
 * all in GUI coordinates. A second menu, fontes, is only built into a view, to check where
 * progress-bar values come from. One harness serves the whole class, so player fields set by the
 * source test stay set for any test run after it.
 */
package com.welnoza.eisenmenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnoza.eisenmenus.client.gui.GuiEisenMenu;
import com.welnoza.eisenmenus.menu.MenuView;

import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Start;

/**
 * The menu screen on the client. The menu is 200x120 on the 427x240 screen, so it starts at
 * (113, 60); with its two tabs the elements start 40 lower, at y 100.
 */
public class MenuScreenTest {
    /**
     * This is the tooltip border pixel the hover checks expect. Host.pixel gives RGB without
     * alpha, as the panel colour FF00FF00 reads back as 0x00FF00.
     */
    private static final int BORDER = 0x3D6B84;

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();
    private static Start start;

    @BeforeClass
    public static void boot() throws Exception {
        // trava is locked by an nbt condition on nivel gte 10. No test sets nivel, so hovering it
        // shows conditionFailMessage instead of a tooltip.
        Host.menu(dir.getRoot(), "tela", "{'id':'tela','width':200,'height':120,'accentColor':'6FC3F0',"
                + "'elements':["
                + "{'type':'panel','x':10,'y':10,'width':40,'height':20,'color':'FF00FF00'},"
                + "{'type':'progressbar','x':60,'y':10,'width':100,'height':10,'value':25,'max':100,'color':'FF0000FF'},"
                + "{'type':'button','id':'dica','x':60,'y':40,'width':80,'height':20,'text':'Dica','tooltip':'Dica'},"
                + "{'type':'button','id':'trava','x':60,'y':70,'width':80,'height':20,'text':'Trava',"
                + "'conditions':[{'type':'nbt','path':'nivel','op':'gte','value':'10'}],'conditionFailMessage':'Bloqueado agora'}],"
                + "'tabs':[{'id':'a','label':'A','elements':[{'type':'panel','x':10,'y':40,'width':40,'height':20,'color':'FFFFFF00'}]},"
                + "{'id':'b','label':'B','elements':[{'type':'panel','x':10,'y':40,'width':40,'height':20,'color':'FF00FFFF'}]}]}");
        // Every element carries value 3, so a source that yields nothing shows through as 3.
        Host.menu(dir.getRoot(), "fontes", "{'id':'fontes','elements':["
                + "{'type':'progressbar','id':'vida','valueSource':'health','maxSource':'maxhealth','value':3},"
                + "{'type':'progressbar','id':'nivel','valueSource':'xplevel','value':3},"
                + "{'type':'progressbar','id':'pontos','valueSource':'nbt:Stats.pontos','value':3},"
                + "{'type':'progressbar','id':'ausente','valueSource':'nbt:Stats.nada','value':3},"
                + "{'type':'progressbar','id':'mana','valueSource':'mana','value':3},"
                + "{'type':'label','id':'texto','valueSource':'health','value':3}]}");
        start = Host.boot(dir.getRoot(), true);
    }

    @Before
    public void open() throws Exception {
        // The pointer is parked at (0, 0) so no hover from the previous test appears in this one's
        // screenshots.
        Host.point(start, 0, 0);
        start.run("/menu open tela");
        assertTrue(start.mc.field_71462_r instanceof GuiEisenMenu);
    }

    @Test
    public void drawsElementsAndSwitchesTabs() throws Exception {
        BufferedImage shot = Host.shot(start, dir.getRoot());
        // The green panel at local (10, 10) covers (123, 110) to (163, 130), so (143, 120) is
        // inside it.
        assertEquals(0x00FF00, Host.pixel(shot, 143, 120));
        // The bar covers x 173 to 273. At 25 of 100 its fill ends near x 198, so x 185 is blue and
        // x 205 is not.
        assertEquals(0x0000FF, Host.pixel(shot, 185, 115));
        assertNotEquals(0x0000FF, Host.pixel(shot, 205, 115));
        // Tab A's yellow panel at local (10, 40) spans y 140 to 160.
        assertEquals(0xFFFF00, Host.pixel(shot, 143, 150));

        // (150, 90) lies in the tab strip between y 60 and 100 and selects tab B, whose cyan panel
        // is in the same place.
        start.run("click 150 90");
        assertEquals(0x00FFFF, Host.pixel(Host.shot(start, dir.getRoot()), 143, 150));
    }

    @Test
    public void closeBoxAndEscapeClose() throws Exception {
        // (300, 70) is just inside the top right corner; the menu's right edge is at 113 + 200 =
        // 313.
        start.run("click 300 70");
        assertNull(start.mc.field_71462_r);

        start.run("/menu open tela");
        start.run("key ESCAPE");
        assertNull(start.mc.field_71462_r);
    }

    @Test
    public void hoverShowsTheTooltipOrTheLockMessage() throws Exception {
        // A tooltip box has a 1-unit border in the accent's dim colour; its width follows the text.
        assertNotEquals(BORDER, Host.pixel(Host.shot(start, dir.getRoot()), 224, 145));

        // (180, 150) is over the dica button, which covers (173, 140) to (253, 160).
        Host.point(start, 180, 150);
        BufferedImage tooltip = Host.shot(start, dir.getRoot());
        assertEquals(BORDER, Host.pixel(tooltip, 224, 145));
        // The short Dica tooltip ends before x 290, while the longer lock message below reaches
        // it.
        assertNotEquals(BORDER, Host.pixel(tooltip, 290, 145));

        Host.point(start, 180, 180);
        assertEquals(BORDER, Host.pixel(Host.shot(start, dir.getRoot()), 290, 175));
        // The locked button sends no click: the server would answer with its message.
        assertNull(Host.line(start.run("click 180 180"), "[chat]"));
    }

    @Test
    public void progressBarValuesComeFromTheirSourcesPerPlayer() throws Exception {
        // These feed the health and xplevel sources, as the expected 15 and 7 show. The Stats
        // compound holds pontos for the nbt source.
        start.player.func_70606_j(15);
        start.player.field_71068_ca = 7;
        start.player.getEntityData().func_74782_a("Stats", new net.minecraft.nbt.NBTTagCompound());
        start.player.getEntityData().func_74775_l("Stats").func_74768_a("pontos", 42);

        // Built straight from the manager for this player, with no screen involved.
        MenuView view = EisenMenusMod.instance.getMenuManager().buildView(
                EisenMenusMod.instance.getMenuManager().get("fontes"), start.player);
        assertEquals(15, view.elements.get(0).value, 0);
        // maxhealth is not set here, so 20 is the player's own maximum.
        assertEquals(20, view.elements.get(0).max, 0);
        assertEquals(7, view.elements.get(1).value, 0);
        assertEquals(42, view.elements.get(2).value, 0);
        // A missing nbt path, the unknown source mana and a label all fall back to the stored
        // value 3.
        assertEquals(3, view.elements.get(3).value, 0);
        assertEquals(3, view.elements.get(4).value, 0);
        assertEquals(3, view.elements.get(5).value, 0);
    }
}
