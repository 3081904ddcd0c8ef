/*
 * Boots one op session with three menus: "exemplo", "velho", and "presente", whose single button
 * gives the saved item alias "Espada". Tests drive /menu both as the player and from the console
 * ("console menu ..."). They check chat and console lines, the files under config/eisenmenus and
 * the client screen. Files on disk and the player's state are shared across the tests.
 */
package com.welnoza.eisenmenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welnoza.eisenmenus.client.gui.GuiMenuEditor;
import com.welnoza.eisenmenus.menu.PlayerMenuData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Start;

/** /menu as an op and from the console. */
public class CommandMenuTest {
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();
    private static Start start;

    @BeforeClass
    public static void boot() throws Exception {
        Host.menu(dir.getRoot(), "exemplo", "{'id':'exemplo','title':'Exemplo'}");
        Host.menu(dir.getRoot(), "velho", "{'id':'velho'}");
        Host.menu(dir.getRoot(), "presente", "{'id':'presente','width':200,'height':100,'elements':[{'type':'button','id':'dar',"
                + "'x':10,'y':10,'width':80,'height':20,'actions':[{'type':'giveItem','itemAlias':'Espada'}]}]}");
        start = Host.boot(dir.getRoot(), true);
    }

    @Test
    public void listAndReloadFollowTheFilesOnDisk() throws Exception {
        // Menu ids are listed sorted and joined by ", ".
        assertEquals("[chat] Menus: exemplo, presente, velho", Host.line(start.run("/menu list"), "Menus:"));

        // The disk is changed behind the loaded state: one menu file is deleted, another is added,
        // and items.json is replaced. Reload must pick up all three changes.
        assertTrue(new File(Host.menusDir(dir.getRoot()), "velho.json").delete());
        Host.menu(dir.getRoot(), "novo", "{'id':'novo'}");
        Files.write(new File(dir.getRoot(), "config/eisenmenus/items.json").toPath(),
                "{'pedra':'x'}".replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        assertNotNull(Host.line(start.run("/menu reload"), "menus recarregados"));

        assertEquals("[chat] Menus: exemplo, novo, presente", Host.line(start.run("/menu list"), "Menus:"));
        // Aliases are the keys of items.json, as listitems shows after the reload.
        assertNotNull(Host.line(start.run("/menu listitems"), "Itens salvos: pedra"));
    }

    @Test
    public void openQueuesTheMenuForTheNextTick() throws Exception {
        assertNotNull(Host.line(start.run("/menu open exemplo"), "[screen] GuiEisenMenu"));
        assertNotNull(Host.line(start.run("/menu open nada"), "Menu 'nada' nao existe."));

        // From the console the player name is given in lower case and still finds the online
        // player, whose name appears in the reply with its own casing.
        List<String> forOther = start.run("console menu open exemplo steve");
        assertNotNull(Host.line(forOther, "[console] \u00a7aAbrindo menu 'exemplo' para Steve."));
        assertNotNull(Host.line(forOther, "[screen] GuiEisenMenu"));
        assertNotNull(Host.line(start.run("/menu open exemplo Alex"), "Jogador 'Alex' nao esta online."));
        // Without a player name, an open from the console is refused with a hint, and a bare /menu
        // open gets the usage line.
        assertNotNull(Host.line(start.run("console menu open exemplo"), "Use /menu open <id> <jogador> pelo console."));
        assertNotNull(Host.line(start.run("/menu open"), "[chat] \u00a7c/menu open <id> [jogador] | reload"));
    }

    @Test
    public void dumpnbtSendsTheEntityDataToChatAndLog() throws Exception {
        // Puts a known tag in the entity data so its text "nivel:12," can be looked for in chat,
        // the server log and the console reply.
        start.player.getEntityData().func_74768_a("nivel", 12);

        List<String> out = start.run("/menu dumpnbt");
        assertNotNull(Host.line(out, "[chat] \u00a77NBT de Steve"));
        assertTrue(Host.line(out, "[chat] \u00a77{").contains("nivel:12,"));
        assertTrue(Host.line(out, "[log] dumpnbt Steve -> {").contains("nivel:12,"));
        assertTrue(Host.line(start.run("console menu dumpnbt Steve"), "[console] \u00a77{").contains("nivel:12,"));
        assertNotNull(Host.line(start.run("console menu dumpnbt"), "Use /menu dumpnbt <jogador> pelo console."));
    }

    @Test
    public void savedItemAliasGivesBackAnEqualStack() throws Exception {
        // A diamond stack of 3 with damage 7 and a display Name, so the round trip must keep
        // count, damage and tag; expected is its full NBT text.
        ItemStack sword = new ItemStack((Item) Item.field_150901_e.func_82594_a("minecraft:diamond"), 3, 7);
        sword.field_77990_d = new NBTTagCompound();
        NBTTagCompound display = new NBTTagCompound();
        display.func_74778_a("Name", "Lamina");
        sword.field_77990_d.func_74782_a("display", display);
        String expected = sword.func_77955_b(new NBTTagCompound()).toString();
        ItemStack[] slots = start.player.field_71071_by.field_70462_a;
        slots[0] = sword;

        // The alias "Espada" is stored lower-cased as "espada", and the reply uses the display
        // name "Lamina".
        assertNotNull(Host.line(start.run("/menu saveitem Espada"), "Item 'Lamina' salvo como 'espada'"));
        assertTrue(Host.read(new File(dir.getRoot(), "config/eisenmenus/items.json")).contains("\"espada\": \""));
        assertNotNull(Host.line(start.run("/menu listitems"), "Itens salvos: espada"));

        slots[0] = null;
        start.run("/menu open presente");
        // The "presente" button starts at menu y 10, so y 97 + 10 = 107 hits it. Its itemAlias
        // "Espada" finds the lower-cased alias, and the given stack's NBT text must equal the
        // saved one.
        start.run("click 128 107");
        assertEquals(expected, slots[0].func_77955_b(new NBTTagCompound()).toString());

        // Removal matches the alias whatever its case and echoes the argument as typed; a second
        // removal finds nothing.
        assertNotNull(Host.line(start.run("/menu removeitem ESPADA"), "Item 'ESPADA' removido."));
        assertFalse(Host.read(new File(dir.getRoot(), "config/eisenmenus/items.json")).contains("espada"));
        assertNotNull(Host.line(start.run("/menu removeitem espada"), "Nenhum item salvo com esse alias."));

        slots[0] = null;
        // With an empty hand saveitem asks for a held item; from the console it is refused because
        // there is no player.
        assertNotNull(Host.line(start.run("/menu saveitem vazio"), "Voce precisa estar segurando o item"));
        assertNotNull(Host.line(start.run("console menu saveitem vazio"), "Apenas jogadores podem usar isso"));
    }

    @Test
    public void newEditAndDeleteManageMenuFiles() throws Exception {
        // /menu new names the file after the id in lower case, keeps the id as typed in the file
        // with a page labelled "Principal", and opens the editor. A repeated id and a console
        // caller are both refused.
        List<String> created = start.run("/menu new Loja");
        assertNotNull(Host.line(created, "[screen] GuiMenuEditor"));
        String file = Host.read(new File(Host.menusDir(dir.getRoot()), "loja.json"));
        assertTrue(file.contains("\"id\": \"Loja\""));
        assertTrue(file.contains("\"label\": \"Principal\""));
        assertNotNull(Host.line(start.run("/menu new Loja"), "Ja existe um menu com o id 'Loja'."));
        assertNotNull(Host.line(start.run("console menu new Outra"), "Use /menu new pelo jogo"));

        // ESCAPE closes the editor, leaving no screen.
        start.run("key ESCAPE");
        assertTrue(start.mc.field_71462_r == null);
        // Another id with the same file name gets a file of its own.
        start.run("/menu new loja");
        start.run("key ESCAPE");
        assertTrue(Host.read(new File(Host.menusDir(dir.getRoot()), "loja.json")).contains("\"id\": \"Loja\""));
        assertTrue(Host.read(new File(Host.menusDir(dir.getRoot()), "loja-2.json")).contains("\"id\": \"loja\""));
        // Deleting by id "loja" removes the loja-2.json menu while "Loja" can still be edited.
        assertNotNull(Host.line(start.run("/menu delete loja"), "Menu 'loja' excluido."));
        assertNotNull(Host.line(start.run("/menu edit Loja"), "[screen] GuiMenuEditor"));
        assertTrue(start.mc.field_71462_r instanceof GuiMenuEditor);
        assertNotNull(Host.line(start.run("/menu edit Nenhum"), "Menu 'Nenhum' nao existe."));
        assertNotNull(Host.line(start.run("console menu edit Loja"), "Use /menu edit pelo jogo"));

        // After the delete the file is gone and the id is unknown, and deleting again reports that
        // it did not exist.
        assertNotNull(Host.line(start.run("/menu delete Loja"), "Menu 'Loja' excluido."));
        assertFalse(new File(Host.menusDir(dir.getRoot()), "loja.json").exists());
        assertNotNull(Host.line(start.run("/menu open Loja"), "Menu 'Loja' nao existe."));
        assertNotNull(Host.line(start.run("/menu delete Loja"), "Menu 'Loja' nao existia."));
    }

    @Test
    public void resetusosClearsOnePlayerOrEveryoneOnline() throws Exception {
        // Marks one button, keyed by menu, page and button id, and the menu's opened flag.
        // resetusos with the name in lower case clears both.
        PlayerMenuData.markButtonUsed(start.player, "exemplo", "principal", "resgate");
        PlayerMenuData.markMenuOpened(start.player, "exemplo");
        assertNotNull(Host.line(start.run("/menu resetusos steve"), "zerados para Steve."));
        assertFalse(PlayerMenuData.isButtonUsed(start.player, "exemplo", "principal", "resgate"));
        assertFalse(PlayerMenuData.isMenuOpened(start.player, "exemplo"));

        // A null page works as a key. From the console with no name, resetusos clears every online
        // player, here one; an unknown player is reported.
        PlayerMenuData.markButtonUsed(start.player, "exemplo", null, "loja");
        assertNotNull(Host.line(start.run("console menu resetusos"), "zerados para 1 jogador(es) online."));
        assertFalse(PlayerMenuData.isButtonUsed(start.player, "exemplo", null, "loja"));
        assertNotNull(Host.line(start.run("/menu resetusos Alex"), "Jogador 'Alex' nao esta online."));
    }
}
