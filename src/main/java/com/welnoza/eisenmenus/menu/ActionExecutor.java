/*
 * Runs a menu's action list for one player, in list order, on the server. Each action's type
 * string selects a handler: a null action or type is skipped, an unknown type is logged and
 * skipped, and an exception inside one action is logged without stopping the rest. A takeMoney
 * whose withdrawal fails returns false, which ends the sequence so the later actions in the list
 * don't run. Commands go to the Bukkit bridge first and fall back to the vanilla command manager;
 * given items come from the alias registry or the item registry.
 */
package com.welnoza.eisenmenus.menu;

import com.welnoza.eisenmenus.EisenMenusMod;
import com.welnoza.eisenmenus.network.BukkitCommandBridge;
import com.welnoza.eisenmenus.network.MessageCloseMenu;
import com.welnoza.eisenmenus.network.MessageOpenUrl;
import com.welnoza.eisenmenus.network.PacketHandler;
import com.welnoza.eisenmenus.network.VaultEconomyBridge;

import java.util.List;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ActionExecutor {

    private static final Logger logger = LogManager.getLogger("EisenMenus");

    private ActionExecutor() {
    }

    /**
     * A null list does nothing, and the loop stops early only when runOne returns false.
     */
    public static void execute(EntityPlayerMP player, MenuManager manager, List<MenuAction> actions) {
        if (actions == null) {
            return;
        }
        for (MenuAction action : actions) {
            if (action == null || action.type == null) {
                continue;
            }
            try {
                if (!runOne(player, manager, action)) {
                    break;
                }
            } catch (Exception e) {
                logger.error("EisenMenus: action '" + action.type + "' failed for " + player.func_70005_c_(), e);
            }
        }
    }

    /**
     * Returns true to let the sequence continue; only takeMoney can return false.
     */
    private static boolean runOne(EntityPlayerMP player, MenuManager manager, MenuAction action) {
        switch (action.type) {
            case "command":
                runCommand(player, action);
                return true;
            case "openMenu":
                if (action.menu != null) {
                    manager.openMenuFor(player, action.menu);
                }
                return true;
            case "closeMenu":
                PacketHandler.INSTANCE.sendTo(new MessageCloseMenu(), player);
                return true;
            case "message":
                if (action.text != null) {
                    // Turns & colour codes into section signs, so "&aOi" is sent as "§aOi".
                    player.func_145747_a(new ChatComponentText(action.text.replace('&', '\u00A7')));
                }
                return true;
            case "openUrl":
                if (action.url != null) {
                    PacketHandler.INSTANCE.sendTo(new MessageOpenUrl(action.url), player);
                }
                return true;
            case "giveItem":
                giveItem(player, action);
                return true;
            case "takeMoney":
                return takeMoney(player, action);
            default:
                logger.warn("EisenMenus: unknown action type '{}'", action.type);
                return true;
        }
    }

    // A failed payment aborts the remaining actions of the sequence.
    private static boolean takeMoney(EntityPlayerMP player, MenuAction action) {
        // A zero or negative amount is treated as free and never reaches the economy bridge.
        if (action.amount <= 0) {
            return true;
        }
        if (VaultEconomyBridge.withdraw(player, action.amount)) {
            return true;
        }
        player.func_145747_a(new ChatComponentText("§cPagamento falhou -- saldo insuficiente ou sem economia configurada."));
        return false;
    }

    private static void runCommand(EntityPlayerMP player, MenuAction action) {
        if (action.command == null || action.command.trim().isEmpty()) {
            return;
        }
        // Replaces every {player} placeholder with the player's name, so "give {player} 1" becomes
        // "give <name> 1".
        String command = action.command.replace("{player}", player.func_70005_c_());
        // Collapse every whitespace run (including line breaks and, via (?U), Unicode spaces) to a single space.
        command = command.replaceAll("(?U)\\s+", " ").trim();

        String asPlayerUsername = action.asConsole ? null : player.func_70005_c_();
        // The bridge gets no player name for console actions; when it returns true the command
        // counts as handled and the vanilla path is skipped.
        if (BukkitCommandBridge.dispatch(command, asPlayerUsername)) {
            return;
        }
        // Not handled by Bukkit: run it through the vanilla command manager.
        MinecraftServer server = MinecraftServer.func_71276_C();
        // The server itself is used as sender for console actions, otherwise the player, so the
        // vanilla path follows the same asConsole choice.
        ICommandSender sender = action.asConsole ? server : player;
        server.func_71187_D().func_71556_a(sender, command);
    }

    private static void giveItem(EntityPlayerMP player, MenuAction action) {
        ItemStack stack = null;
        // A non-blank alias takes priority over the item id, and the registry's stack is given as
        // returned.
        if (action.itemAlias != null && !action.itemAlias.trim().isEmpty()) {
            stack = EisenMenusMod.instance.getItemAliasRegistry().get(action.itemAlias);
        } else if (action.item != null && !action.item.trim().isEmpty()) {
            Item item = (Item) Item.field_150901_e.func_82594_a(action.item.trim());
            if (item != null) {
                // A count below 1 still gives one item, and damage is passed as the stack's damage
                // value.
                stack = new ItemStack(item, Math.max(1, action.count), action.damage);
            }
        }
        if (stack == null) {
            logger.warn("EisenMenus: giveItem action could not resolve an item ('{}' / alias '{}')", action.item, action.itemAlias);
            return;
        }
        // When the inventory reports the stack was not added, the stack is dropped at the player
        // instead.
        if (!player.field_71071_by.func_70441_a(stack)) {
            player.func_71019_a(stack, false);
        }
    }
}
