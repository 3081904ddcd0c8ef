/*
 * Boots a fresh non-op session in its own folder and runs each op-only /menu subcommand, expecting
 * the same refusal line for each. It then checks that opening a menu for another player is
 * refused, that opening one for oneself shows the menu, and that list with an extra argument gets
 * the usage line.
 */
package com.welnoza.eisenmenus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Start;

/** /menu as a player who is not op. */
public class CommandMenuRefusalTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void onlyOpeningAMenuForOneselfIsAllowed() throws Exception {
        Start start = Host.boot(dir.getRoot(), false);
        String[] refused = {"reload", "list", "dumpnbt", "saveitem x", "removeitem x", "listitems", "new x", "edit exemplo",
            "delete exemplo", "resetusos"};
        for (String sub : refused) {
            // The subcommand is the assertion message, so a failure names the one that was let
            // through.
            assertEquals(sub, "[chat] \u00a7cApenas operadores podem usar este subcomando.", Host.line(start.run("/menu " + sub), "[chat]"));
        }
        assertNotNull(Host.line(start.run("/menu open exemplo Steve"), "nao tem permissao para abrir um menu para outro jogador"));
        assertNotNull(Host.line(start.run("/menu open exemplo"), "[screen] GuiEisenMenu"));
        assertNotNull(Host.line(start.run("/menu list extra"), "[chat] \u00a7c/menu open <id> [jogador]"));
    }
}
