/*
 * Boots a harness on an empty game directory, a fresh folder per test through the instance rule.
 * It checks that the example menu file is written there and that /menu list names it.
 */
package com.welnoza.eisenmenus;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Start;

public class StartTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void startOnEmptyGameDirWritesAndListsTheExampleMenu() throws Exception {
        Start start = Host.boot(dir.getRoot(), true);

        assertTrue(new File(Host.menusDir(dir.getRoot()), "exemplo.json").isFile());
        assertTrue(start.run("/menu list").contains("[chat] Menus: exemplo"));
    }
}
