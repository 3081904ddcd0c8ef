/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ChatComponentText;

import org.apache.logging.log4j.LogManager;

import standin.Start;

/**
 * Runs the registered commands. A command the stand-in does not hold (vanilla or another mod's) is
 * reported with its sender and text, and otherwise ignored.
 */
public class ServerCommandManager implements ICommandManager {
    private final Map<String, ICommand> commands = new HashMap<String, ICommand>();

    /** Registers a command under its name. */
    public ICommand func_71560_a(ICommand command) {
        commands.put(command.func_71517_b(), command);
        return command;
    }

    @Override
    public int func_71556_a(ICommandSender sender, String line) {
        String text = line.trim();
        if (text.startsWith("/")) {
            text = text.substring(1);
        }
        String[] words = text.split(" ");
        ICommand command = commands.get(words[0]);
        if (command == null) {
            Start.print("[command] " + sender.func_70005_c_() + ": " + text);
            return 0;
        }
        if (!command.func_71519_b(sender)) {
            sender.func_145747_a(new ChatComponentText("\u00a7cYou do not have permission to use this command."));
            return 0;
        }
        try {
            command.func_71515_b(sender, Arrays.copyOfRange(words, 1, words.length));
            return 1;
        } catch (CommandException e) {
            sender.func_145747_a(new ChatComponentText("\u00a7c" + e.getMessage()));
        } catch (RuntimeException e) {
            sender.func_145747_a(new ChatComponentText("\u00a7cAn unknown error occurred while attempting to perform this command"));
            LogManager.getLogger().error("Couldn't process command: '" + text + "'", e);
        }
        return 0;
    }
}
