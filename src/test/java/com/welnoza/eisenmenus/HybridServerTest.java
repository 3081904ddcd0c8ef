/*
 * Boots a session in hybrid mode whose player holds one Bukkit permission node and a Vault
 * balance, with a four-button menu "loja". Conditions are evaluated directly. Clicks check that
 * commands are dispatched through Bukkit, as the console or as the player, and that takeMoney
 * withdraws from the balance and stops the button's later actions when funds are short.
 */
package com.welnoza.eisenmenus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnoza.eisenmenus.menu.ConditionEvaluator;
import com.welnoza.eisenmenus.menu.MenuCondition;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Start;

/**
 * On a hybrid server, permissions are the Bukkit player's nodes, commands go through Bukkit and
 * money is the Vault economy's balance. The player is not op and holds menus.loja and 100.
 */
public class HybridServerTest {
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();
    private static Start start;

    @BeforeClass
    public static void boot() throws Exception {
        String[] actions = {
            "{'type':'command','command':'give {player} minecraft:diamond 1'}",
            "{'type':'command','command':'me acena','asConsole':false}",
            "{'type':'takeMoney','amount':30},{'type':'message','text':'pago'}",
            "{'type':'takeMoney','amount':500},{'type':'message','text':'nunca'}",
        };
        Host.buttonMenu(dir.getRoot(), "loja", actions);
        // --perm grants menus.loja and --balance starts the player at 100; without --op the player
        // is not op.
        start = new Start("--dir", dir.getRoot().getPath(), "--hybrid", "--perm", "menus.loja", "--balance", "100");
    }

    /**
     * Sets only the type, node and amount that the permission, op and money conditions read.
     */
    private static boolean holds(String type, String node, double amount) {
        MenuCondition c = new MenuCondition();
        c.type = type;
        c.node = node;
        c.amount = amount;
        return ConditionEvaluator.evaluate(start.player, c);
    }

    @Test
    public void permissionsAreTheBukkitPlayersNodes() {
        // A held node passes and an absent one fails; op fails because the session was started
        // without --op.
        assertTrue(holds("permission", "menus.loja", 0));
        assertFalse(holds("permission", "menus.vip", 0));
        assertFalse(holds("op", null, 0));
    }

    @Test
    public void commandsAreDispatchedThroughBukkit() throws Exception {
        start.run("/menu open loja");
        List<String> console = start.run("click 128 97");
        // Each dispatch is logged with the command between >>> and <<<, with {player} already
        // replaced, and is then echoed as run by the console or the player.
        assertNotNull(Host.line(console, "dispatching via Bukkit as CONSOLE: >>>give Steve minecraft:diamond 1<<<"));
        assertNotNull(Host.line(console, "[command] Server: give Steve minecraft:diamond 1"));
        List<String> asPlayer = start.run("click 128 109");
        assertNotNull(Host.line(asPlayer, "dispatching via Bukkit as Steve: >>>me acena<<<"));
        assertNotNull(Host.line(asPlayer, "[command] Steve: me acena"));
    }

    @Test
    public void moneyUsesTheVaultBalance() throws Exception {
        // Money holds while the balance covers the amount: 100 passes and 101 fails.
        assertTrue(holds("money", null, 100));
        assertFalse(holds("money", null, 101));

        start.run("/menu open loja");
        // Paying 30 takes the balance from 100 to 70, so a condition of 71 now fails.
        List<String> paid = start.run("click 128 121");
        assertNotNull(Host.line(paid, "[economy] Steve paid 30.0, balance 70.0"));
        assertNotNull(Host.line(paid, "[chat] pago"));
        assertFalse(holds("money", null, 71));

        // 500 exceeds the 70 left, so the payment fails, the later message is skipped and the
        // balance is unchanged; the next payment of 30 then leaves 40.
        List<String> refused = start.run("click 128 133");
        assertNotNull(Host.line(refused, "Pagamento falhou"));
        assertNull(Host.line(refused, "nunca"));
        assertNotNull(Host.line(start.run("click 128 121"), "[economy] Steve paid 30.0, balance 40.0"));
    }
}
