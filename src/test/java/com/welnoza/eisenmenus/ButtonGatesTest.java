/*
 * Boots a non-op session with three menus: "portao" behind an openPermission, "uso" with
 * single-use, hidden and locked buttons, and "umavez", which may be opened once. Tests use the
 * real /menu and click commands, and they also ask the menu manager for the MenuView it builds for
 * the player to read each element's used, clickable and lock state. Condition types are checked
 * directly through ConditionEvaluator with hand-made MenuCondition objects. The session is shared,
 * so tests that op the player or fill inventory slots undo that before they end.
 */
package com.welnoza.eisenmenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnoza.eisenmenus.menu.ConditionEvaluator;
import com.welnoza.eisenmenus.menu.MenuCondition;
import com.welnoza.eisenmenus.menu.MenuView;

import java.util.Arrays;
import java.util.List;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Start;

/**
 * The server's gates on opening and clicking, and the condition types, on plain Forge with a
 * player who is not op. Menus are 200x100, so button n is clicked at (128, 97 + 12 n).
 */
public class ButtonGatesTest {
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();
    private static Start start;

    @BeforeClass
    public static void boot() throws Exception {
        // A shared condition that holds only while the player's entity data has a "flag" tag; two
        // buttons of "uso" use it.
        String flag = "'conditions':[{'type':'nbt','path':'flag','op':'exists'}]";
        // The openPermission node is written with spaces around it, and the test still expects an
        // op to pass it.
        Host.menu(dir.getRoot(), "portao", "{'id':'portao','width':200,'height':100,'openPermission':' menus.vip ','elements':["
                + "{'type':'button','id':'entrar','x':10,'y':0,'width':80,'height':10,'actions':[{'type':'message','text':'dentro'}]}]}");
        // Buttons lie 12 apart: unico at y 0 is clicked at 97, some at 109, escondido at 121,
        // travado at 133 and generico at 145.
        Host.menu(dir.getRoot(), "uso", "{'id':'uso','width':200,'height':100,'elements':["
                + "{'type':'button','id':'unico','x':10,'y':0,'width':80,'height':10,'singleUse':true,'hideAfterUse':false,"
                + "'usedText':'Ja usado','actions':[{'type':'message','text':'ganhou'}]},"
                + "{'type':'button','id':'some','x':10,'y':12,'width':80,'height':10,'singleUse':true},"
                + "{'type':'button','id':'escondido','x':10,'y':24,'width':80,'height':10,'hideIfDenied':true,"
                + "'conditions':[{'type':'op'}]},"
                + "{'type':'button','id':'travado','x':10,'y':36,'width':80,'height':10," + flag + ",'conditionFailMessage':'Sem flag',"
                + "'actions':[{'type':'message','text':'passou'}]},"
                + "{'type':'button','id':'generico','x':10,'y':48,'width':80,'height':10," + flag + "}]}");
        Host.menu(dir.getRoot(), "umavez", "{'id':'umavez','singleUse':true,'alreadyOpenedMessage':'Ja abriu'}");
        start = Host.boot(dir.getRoot(), false);
    }

    /**
     * Builds the player's view straight from the manager, without opening a screen.
     */
    private static MenuView view(String menuId) {
        return EisenMenusMod.instance.getMenuManager().buildView(EisenMenusMod.instance.getMenuManager().get(menuId), start.player);
    }

    /**
     * Returns null when no element has that id, which is how the tests see that a button was left
     * out.
     */
    private static MenuView.ViewElement element(MenuView view, String id) {
        for (MenuView.ViewElement e : view.elements) {
            if (id.equals(e.id)) {
                return e;
            }
        }
        return null;
    }

    private static boolean holds(MenuCondition condition) {
        return ConditionEvaluator.evaluate(start.player, condition);
    }

    /**
     * Sets only the type; tests fill in the other fields they need.
     */
    private static MenuCondition condition(String type) {
        MenuCondition c = new MenuCondition();
        c.type = type;
        return c;
    }

    @Test
    public void openPermissionIsCheckedOnOpenAndAgainOnClick() throws Exception {
        List<String> denied = start.run("/menu open portao");
        assertNotNull(Host.line(denied, "Voce nao tem permissao para abrir este menu."));
        assertNull(Host.line(denied, "[screen]"));

        // Making the player op lets the same open succeed and the click run the button's action.
        start.server.func_71203_ab().func_152605_a(start.player.func_146103_bH());
        start.run("/menu open portao");
        assertNotNull(Host.line(start.run("click 128 97"), "[chat] dentro"));

        // The player is de-opped while the menu is still open, so the click must check
        // openPermission again and be refused.
        start.server.func_71203_ab().func_152610_b(start.player.func_146103_bH());
        List<String> out = start.run("click 128 97");
        assertNotNull(Host.line(out, "Voce nao tem permissao para abrir este menu."));
        assertNull(Host.line(out, "dentro"));
    }

    @Test
    public void singleUseButtonsRunOnceThenShowUsedOrHide() throws Exception {
        start.run("/menu open uso");
        assertNotNull(Host.line(start.run("click 128 97"), "[chat] ganhou"));
        assertNotNull(Host.line(start.run("click 128 97"), "Voce ja usou isso."));
        // Clicks "some" (y 12) so that it is used as well.
        start.run("click 128 109");

        // "unico", with hideAfterUse false, stays in the view as used, not clickable and showing
        // its usedText. "some" sets no hideAfterUse and is gone.
        MenuView view = view("uso");
        assertTrue(element(view, "unico").used);
        assertFalse(element(view, "unico").clickable);
        assertEquals("Ja usado", element(view, "unico").usedText);
        assertNull(element(view, "some"));
        start.run("/menu open uso");
        // Even in a freshly opened menu, the used button gives no chat line at all.
        assertNull(Host.line(start.run("click 128 97"), "[chat]"));
    }

    @Test
    public void singleUseMenuOpensOnceThenSaysSo() throws Exception {
        assertNotNull(Host.line(start.run("/menu open umavez"), "[screen] GuiEisenMenu"));
        // The second open is refused with the menu's alreadyOpenedMessage and shows no screen.
        List<String> again = start.run("/menu open umavez");
        assertNotNull(Host.line(again, "[chat] Ja abriu"));
        assertNull(Host.line(again, "[screen]"));
    }

    @Test
    public void deniedButtonsHideOrLockWithTheirMessage() throws Exception {
        // Without the flag, "travado" and "generico" fail their condition. "escondido" needs op,
        // which this player lacks, and hideIfDenied leaves it out of the view.
        start.player.getEntityData().func_82580_o("flag");
        MenuView view = view("uso");
        assertNull(element(view, "escondido"));
        assertEquals("Sem flag", element(view, "travado").lockMessage);
        assertFalse(element(view, "travado").clickable);
        // A denied button with no conditionFailMessage of its own gets this red default message.
        assertEquals("\u00a7cVoce nao atende aos requisitos para usar isso.", element(view, "generico").lockMessage);

        // The flag is set only while the menu opens and removed before the click. The server
        // checks conditions again at click time, so the click gets the button's message and its
        // action never runs.
        start.player.getEntityData().func_74757_a("flag", true);
        start.run("/menu open uso");
        start.player.getEntityData().func_82580_o("flag");
        List<String> out = start.run("click 128 133");
        assertNotNull(Host.line(out, "[chat] Sem flag"));
        assertNull(Host.line(out, "passou"));
    }

    @Test
    public void permissionAndOpFallBackToTheOpsListOnPlainForge() {
        // On plain Forge both the permission and op conditions follow op status: false before the
        // player is opped, true after.
        MenuCondition permission = condition("permission");
        permission.node = "menus.loja";
        assertFalse(holds(permission));
        assertFalse(holds(condition("op")));

        start.server.func_71203_ab().func_152605_a(start.player.func_146103_bH());
        assertTrue(holds(permission));
        assertTrue(holds(condition("op")));
        start.server.func_71203_ab().func_152610_b(start.player.func_146103_bH());
    }

    @Test
    public void nbtConditionsCompareByTheirOp() {
        // Builds Stats {nivel:10, cla:"Lobos", vip:true}; a dotted path walks into nested
        // compounds.
        start.player.getEntityData().func_74782_a("Stats", new net.minecraft.nbt.NBTTagCompound());
        start.player.getEntityData().func_74775_l("Stats").func_74768_a("nivel", 10);
        start.player.getEntityData().func_74775_l("Stats").func_74778_a("cla", "Lobos");
        start.player.getEntityData().func_74775_l("Stats").func_74757_a("vip", true);
        // The cases show that a null op acts as eq, op names ignore case, numeric ops on a string
        // fail, a missing tag fails even ne, a path through a non-compound fails, a blank path
        // holds, and a boolean tag compares as 1.
        String[][] cases = {
            // path, op, value, expected
            {"Stats.nivel", "eq", "10", "true"}, {"Stats.nivel", "ne", "10", "false"}, {"Stats.cla", null, "Lobos", "true"},
            {"Stats.cla", "CONTAINS", "obo", "true"}, {"Stats.nivel", "gt", "10", "false"}, {"Stats.nivel", "gte", "10", "true"},
            {"Stats.nivel", "lt", "11", "true"}, {"Stats.nivel", "lte", "9", "false"}, {"Stats.cla", "gt", "1", "false"},
            {"Stats.nada", "exists", "", "false"}, {"Stats.cla", "exists", "", "true"}, {"Stats.nada", "ne", "x", "false"},
            {"Stats.nivel.x", "eq", "10", "false"}, {" ", "eq", "x", "true"},
            {"Stats.vip", "eq", "1", "true"}, {"Stats.vip", "gte", "1", "true"},
        };
        for (String[] c : cases) {
            MenuCondition nbt = condition("nbt");
            nbt.path = c[0];
            nbt.op = c[1];
            nbt.value = c[2];
            // Using the case row as the assertion message names the row that failed.
            assertEquals(Arrays.toString(c), Boolean.parseBoolean(c[3]), holds(nbt));
        }
    }

    @Test
    public void hasItemSumsMatchingStacks() {
        ItemStack[] slots = start.player.field_71071_by.field_70462_a;
        Item emerald = (Item) Item.field_150901_e.func_82594_a("minecraft:emerald");
        // Slots 3 and 9 hold 3 + 4 = 7 emeralds with different damage, so 7 holds and 8 does not.
        // The stone does not count, spaces around the id still match, and an unknown id fails.
        slots[3] = new ItemStack(emerald, 3, 0);
        slots[9] = new ItemStack(emerald, 4, 1);
        slots[10] = new ItemStack((Item) Item.field_150901_e.func_82594_a("minecraft:stone"), 64, 0);
        MenuCondition hasItem = condition("hasItem");
        hasItem.item = " minecraft:emerald ";
        hasItem.count = 7;
        assertTrue(holds(hasItem));
        hasItem.count = 8;
        assertFalse(holds(hasItem));
        hasItem.item = "minecraft:naoexiste";
        assertFalse(holds(hasItem));
        Arrays.fill(slots, null);
    }

    @Test
    public void moneyFailsClosedWithoutAnEconomy() {
        // Even an amount of zero fails when no economy is present.
        MenuCondition money = condition("money");
        money.amount = 0;
        assertFalse(holds(money));
    }
}
