/*
 * Checks the editor's line format for conditions, actions and icons. Parsing and then printing
 * gives back the same text for each form, and lines that do not parse are dropped without failing
 * the list.
 */
package com.welnoza.eisenmenus.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

public class EditorDslTest {

    @Test
    public void everyConditionFormRoundTrips() {
        String text = "permission:menus.vip\nop\nnbt:Stats.nivel:gte:10:x\nhasitem:minecraft:stone:4\nmoney:2.5\nmoney:5";
        List<MenuCondition> parsed = EditorDsl.parseConditions(text);
        assertEquals(6, parsed.size());
        // The nbt value is everything after the operator, colons included.
        assertEquals("10:x", parsed.get(2).value);
        // hasitem takes the last field as the count and the rest as the item id.
        assertEquals("minecraft:stone", parsed.get(3).item);
        assertEquals(text, EditorDsl.conditionsToText(parsed));
    }

    @Test
    public void malformedConditionLinesAreDropped() {
        List<MenuCondition> parsed = EditorDsl.parseConditions(
                "# comentario\n\n  OP  \nnbt:sem-op\nhasitem:semquantidade\nnada:1\nmoney:abc\nhasitem:minecraft:stone:x");
        // Three lines are kept: the trimmed, lowercased OP, money:abc with amount 0, and the last
        // hasitem with count 1. The comment, the blank line, nbt without an op, hasitem without a
        // count and the unknown nada are dropped.
        assertEquals(3, parsed.size());
        assertEquals("op", parsed.get(0).type);
        assertEquals(0, parsed.get(1).amount, 0);
        assertEquals(1, parsed.get(2).count);
    }

    @Test
    public void everyActionFormRoundTrips() {
        String text = "command:give {player} minecraft:diamond 1\ncommandas:me acena\nopenmenu:loja\nclosemenu\n"
                + "message:&aOi: tudo\nopenurl:http://example.invalid/a\ngiveitemalias:espada\ngiveitem:minecraft:stone:2:5\ntakemoney:10";
        List<MenuAction> parsed = EditorDsl.parseActions(text);
        assertEquals(9, parsed.size());
        // commandas gives asConsole false, and it still prints back as commandas.
        assertFalse(parsed.get(1).asConsole);
        assertEquals("minecraft:stone", parsed.get(7).item);
        // giveitem reads damage and then count from its last two fields.
        assertEquals(2, parsed.get(7).damage);
        assertEquals(5, parsed.get(7).count);
        assertEquals(text, EditorDsl.actionsToText(parsed));
    }

    @Test
    public void shortGiveItemLinesAndMalformedActionsAreHandled() {
        List<MenuAction> parsed = EditorDsl.parseActions("giveitem:minecraft:stone\ngiveitem::\nfazer:algo\n#x");
        // Only the giveitem with an item survives, with count 1 by default; the empty giveitem,
        // the unknown fazer and the #x comment are dropped.
        assertEquals(1, parsed.size());
        assertEquals("minecraft:stone", parsed.get(0).item);
        assertEquals(1, parsed.get(0).count);
    }

    @Test
    public void everyIconFormRoundTrips() {
        for (String line : new String[] {"item:minecraft:wool#3", "item:minecraft:stone", "url:http://example.invalid/x.png",
            "resource:eisenmenus:textures/logo.png", "vanilla:textures/gui/icons.png#1,2,3,4,5,6"}) {
            assertEquals(line, EditorDsl.iconToLine(EditorDsl.parseIcon(line)));
        }
        IconSpec partial = EditorDsl.parseIcon("vanilla:tex#32,48");
        // Missing vanilla numbers are printed filled in as 16,16,256,256.
        assertEquals("vanilla:tex#32,48,16,16,256,256", EditorDsl.iconToLine(partial));
        // A line with no colon, an unknown kind or only blanks gives null.
        assertNull(EditorDsl.parseIcon("semdoispontos"));
        assertNull(EditorDsl.parseIcon("gif:x"));
        assertNull(EditorDsl.parseIcon("  "));
    }
}
