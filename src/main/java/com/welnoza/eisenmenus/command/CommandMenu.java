/*
 * Handles the /menu server command: the first argument picks a subcommand, and the branches are
 * tried in order until one matches both its keyword and its argument count; if none does, a usage
 * error is thrown. Branches read the shared MenuManager and ItemAliasRegistry from the mod
 * instance, queue menu opens through EisenMenusQueue, send the editor packet through PacketHandler
 * and reset per-player usage data through PlayerMenuData. The operator flag is computed once per
 * call, and every subcommand except opening a menu for oneself refuses non-operators, either
 * inline or through requireOp. Results and errors are reported to the sender as chat text.
 */
package com.welnoza.eisenmenus.command;

import com.welnoza.eisenmenus.EisenMenusMod;
import com.welnoza.eisenmenus.menu.EisenMenusQueue;
import com.welnoza.eisenmenus.menu.ItemAliasRegistry;
import com.welnoza.eisenmenus.menu.MenuDefinition;
import com.welnoza.eisenmenus.menu.MenuManager;
import com.welnoza.eisenmenus.menu.PlayerMenuData;
import com.welnoza.eisenmenus.network.MessageEditMenuOpen;
import com.welnoza.eisenmenus.network.PacketHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

import org.apache.logging.log4j.LogManager;

public class CommandMenu extends CommandBase {

    @Override
    public String func_71517_b() {
        // The name typed after the slash; it is also passed as the command name to the level-2
        // permission check in the handler.
        return "menu";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        // Shown through WrongUsageException when no arguments are given or when no branch below
        // matches.
        return "/menu open <id> [jogador] | reload | list | dumpnbt [jogador] | saveitem <alias> | removeitem <alias> | listitems | new <id> | edit <id> | delete <id> | resetusos [jogador]";
    }

    @Override
    public boolean func_71519_b(ICommandSender sender) {
        // Each subcommand checks its own permission; only "open <id>" for oneself is allowed without OP.
        return true;
    }

    /**
     * Keywords match case-insensitively, but each branch also checks the argument count, so a
     * known keyword with the wrong arity (for example "reload now" or "saveitem" with no alias)
     * falls through every branch to the final usage error.
     */
    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length == 0) {
            throw new WrongUsageException(func_71518_a(sender));
        }

        MenuManager manager = EisenMenusMod.instance.getMenuManager();
        ItemAliasRegistry items = EisenMenusMod.instance.getItemAliasRegistry();
        // The level-2 check result is the single operator flag that every branch below relies on.
        boolean isOp = sender.func_70003_b(2, func_71517_b());

        // A third argument names another player and needs operator rights; any arguments after the
        // third are ignored.
        if (args.length >= 2 && args[0].equalsIgnoreCase("open")) {
            String menuId = args[1];
            if (args.length >= 3) {
                if (!isOp) {
                    sender.func_145747_a(new ChatComponentText("§cVoce nao tem permissao para abrir um menu para outro jogador."));
                    return;
                }
                // Looks the name up among online players; a null result is reported to the sender
                // instead of queueing anything.
                EntityPlayerMP target = MinecraftServer.func_71276_C().func_71203_ab().func_152612_a(args[2]);
                if (target == null) {
                    sender.func_145747_a(new ChatComponentText("§cJogador '" + args[2] + "' nao esta online."));
                    return;
                }
                // The open is queued under the target's name through EisenMenusQueue rather than
                // performed through MenuManager here.
                EisenMenusQueue.enqueueOpenMenu(target.func_70005_c_(), menuId);
                sender.func_145747_a(new ChatComponentText("§aAbrindo menu '" + menuId + "' para " + target.func_70005_c_() + "."));
            } else {
                // Without a target name only a player can open a menu for itself, because the
                // console has no player to show it to.
                if (!(sender instanceof EntityPlayer)) {
                    sender.func_145747_a(new ChatComponentText("§cUse /menu open <id> <jogador> pelo console."));
                    return;
                }
                // Unlike the targeted branch, this path sends no confirmation message.
                EisenMenusQueue.enqueueOpenMenu(sender.func_70005_c_(), menuId);
            }
            return;
        }

        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            requireOp(sender, isOp);
            // Reloads menus and saved item aliases together, although the reply mentions only
            // menus.
            manager.load();
            items.load();
            sender.func_145747_a(new ChatComponentText("§aEisenMenus: menus recarregados de config/eisenmenus/menus/."));
            return;
        }

        if (args.length == 1 && args[0].equalsIgnoreCase("list")) {
            requireOp(sender, isOp);
            List<String> ids = manager.getIds();
            sender.func_145747_a(new ChatComponentText(ids.isEmpty() ? "Nenhum menu carregado." : "Menus: " + join(ids)));
            return;
        }

        // Accepts the bare keyword, which dumps the sender's own data, or the keyword plus one
        // player name.
        if (args.length >= 1 && args.length <= 2 && args[0].equalsIgnoreCase("dumpnbt")) {
            requireOp(sender, isOp);
            EntityPlayerMP target;
            if (args.length == 2) {
                target = MinecraftServer.func_71276_C().func_71203_ab().func_152612_a(args[1]);
                if (target == null) {
                    sender.func_145747_a(new ChatComponentText("§cJogador '" + args[1] + "' nao esta online."));
                    return;
                }
            } else {
                if (!(sender instanceof EntityPlayerMP)) {
                    sender.func_145747_a(new ChatComponentText("§cUse /menu dumpnbt <jogador> pelo console."));
                    return;
                }
                target = (EntityPlayerMP) sender;
            }
            // Dumps the same persistent entity compound that NBT conditions in ConditionEvaluator
            // read their paths from, so it shows which paths exist.
            NBTTagCompound data = target.getEntityData();
            String pretty = data.toString();
            sender.func_145747_a(new ChatComponentText("§7NBT de " + target.func_70005_c_() + " (ver tambem o log do servidor):"));
            sender.func_145747_a(new ChatComponentText("§7" + pretty));
            // The same text is also written to the server log, which the first chat line points
            // to.
            LogManager.getLogger("EisenMenus").info("dumpnbt {} -> {}", target.func_70005_c_(), pretty);
            return;
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("saveitem")) {
            requireOp(sender, isOp);
            if (!(sender instanceof EntityPlayer)) {
                sender.func_145747_a(new ChatComponentText("§cApenas jogadores podem usar isso (precisa estar segurando o item)."));
                return;
            }
            ItemStack held = ((EntityPlayer) sender).func_71045_bC();
            // A null held stack means the hand is empty, so there is nothing to save.
            if (held == null) {
                sender.func_145747_a(new ChatComponentText("§cVoce precisa estar segurando o item que quer salvar."));
                return;
            }
            items.put(args[1], held);
            // The reply prints the alias lowercased, which is the form it tells authors to use as
            // "itemAlias" in a giveItem action.
            sender.func_145747_a(new ChatComponentText("§aItem '" + held.func_82833_r() + "' salvo como '" + args[1].toLowerCase()
                    + "'. Use \"itemAlias\": \"" + args[1].toLowerCase() + "\" numa acao giveItem."));
            return;
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("removeitem")) {
            requireOp(sender, isOp);
            // False means no item was saved under that alias; this is reported in grey rather than
            // as an error.
            boolean removed = items.remove(args[1]);
            sender.func_145747_a(new ChatComponentText(removed ? "§cItem '" + args[1] + "' removido." : "§7Nenhum item salvo com esse alias."));
            return;
        }

        if (args.length == 1 && args[0].equalsIgnoreCase("listitems")) {
            requireOp(sender, isOp);
            TreeSet<String> aliases = items.getAliases();
            sender.func_145747_a(new ChatComponentText(aliases.isEmpty() ? "Nenhum item salvo ainda." : "Itens salvos: " + join(aliases)));
            return;
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("new")) {
            requireOp(sender, isOp);
            if (!(sender instanceof EntityPlayerMP)) {
                sender.func_145747_a(new ChatComponentText("§cUse /menu new pelo jogo -- abre o editor visual."));
                return;
            }
            // createBlank returns null when the id is already taken; otherwise the new definition
            // is sent to the sender's client editor.
            MenuDefinition created = manager.createBlank(args[1]);
            if (created == null) {
                sender.func_145747_a(new ChatComponentText("§cJa existe um menu com o id '" + args[1] + "'."));
                return;
            }
            PacketHandler.INSTANCE.sendTo(new MessageEditMenuOpen(created), (EntityPlayerMP) sender);
            return;
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("edit")) {
            requireOp(sender, isOp);
            if (!(sender instanceof EntityPlayerMP)) {
                sender.func_145747_a(new ChatComponentText("§cUse /menu edit pelo jogo -- abre o editor visual."));
                return;
            }
            // Unlike new, edit never creates anything; an unknown id is reported and no packet is
            // sent.
            MenuDefinition def = manager.get(args[1]);
            if (def == null) {
                sender.func_145747_a(new ChatComponentText("§cMenu '" + args[1] + "' nao existe."));
                return;
            }
            PacketHandler.INSTANCE.sendTo(new MessageEditMenuOpen(def), (EntityPlayerMP) sender);
            return;
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("delete")) {
            requireOp(sender, isOp);
            // Returns false when no menu had that id, and the reply says so instead of failing.
            boolean removed = manager.delete(args[1]);
            sender.func_145747_a(new ChatComponentText(removed ? "§cMenu '" + args[1] + "' excluido." : "§7Menu '" + args[1] + "' nao existia."));
            return;
        }

        if (args.length >= 1 && args.length <= 2 && args[0].equalsIgnoreCase("resetusos")) {
            requireOp(sender, isOp);
            // With a name, only that online player is reset; with none, every player online at
            // this moment is reset.
            if (args.length == 2) {
                EntityPlayerMP target = MinecraftServer.func_71276_C().func_71203_ab().func_152612_a(args[1]);
                if (target == null) {
                    sender.func_145747_a(new ChatComponentText("§cJogador '" + args[1] + "' nao esta online."));
                    return;
                }
                PlayerMenuData.resetAll(target);
                sender.func_145747_a(new ChatComponentText("§aUsos de menus/botoes de uso unico zerados para " + target.func_70005_c_() + "."));
            } else {
                // Iterates a copy of the server's player list, and the count shown in the reply is
                // the size of that copy.
                List<EntityPlayerMP> online = new ArrayList<>(MinecraftServer.func_71276_C().func_71203_ab().field_72404_b);
                for (EntityPlayerMP p : online) {
                    PlayerMenuData.resetAll(p);
                }
                sender.func_145747_a(new ChatComponentText("§aUsos de menus/botoes de uso unico zerados para " + online.size() + " jogador(es) online."));
            }
            return;
        }

        // Reached when no keyword and argument-count pair matched.
        throw new WrongUsageException(func_71518_a(sender));
    }

    /**
     * Throwing ends the handler at once, so callers need no return after it; the exception's text
     * reaches the sender as the error.
     */
    private static void requireOp(ICommandSender sender, boolean isOp) {
        if (!isOp) {
            throw new WrongUsageException("Apenas operadores podem usar este subcomando.");
        }
    }

    /**
     * Joins values with ", ", for example ["a", "b"] gives "a, b"; callers test for emptiness
     * first, so the empty result is never shown.
     */
    private static String join(Iterable<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(v);
        }
        return sb.toString();
    }
}
