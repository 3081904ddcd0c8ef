package com.welnoza.eisenmenus;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.Start;

/** Test helpers: boots the host stand-in on a game directory and reads what it printed. */
final class Host {

    private Host() {
    }

    static Start boot(File gameDir, boolean op) throws Exception {
        return new Start(gameDir, "Steve", op, false, new HashSet<String>(), 0);
    }

    static Start bootHybrid(File gameDir, double balance, String... permissions) throws Exception {
        return new Start(gameDir, "Steve", false, true, new HashSet<String>(Arrays.asList(permissions)), balance);
    }

    static File menusDir(File gameDir) {
        return new File(gameDir, "config/eisenmenus/menus");
    }

    /** Writes a menu file; JSON is given with ' for ". */
    static void menu(File gameDir, String id, String json) throws IOException {
        menusDir(gameDir).mkdirs();
        Files.write(new File(menusDir(gameDir), id + ".json").toPath(),
                json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The line that contains the text, or null. */
    static String line(List<String> output, String text) {
        for (String line : output) {
            if (line.contains(text)) {
                return line;
            }
        }
        return null;
    }
}
