/*
 * Keeps named item snapshots in memory as a map from a normalized alias to a serialized ItemStack
 * string, and mirrors that map to items.json in the given config directory. load replaces the
 * in-memory map with the file's contents, and every put and every successful remove rewrites the
 * whole file. All public methods synchronize on the instance, so file writes and lookups do not
 * interleave. I/O failures surface as RuntimeExceptions.
 */
package com.welnoza.eisenmenus.menu;

import com.welnoza.eisenmenus.item.ItemNbtCodec;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import net.minecraft.item.ItemStack;

/**
 * Named item snapshots, stored as serialized stacks in items.json.
 */
public class ItemAliasRegistry {

    private final File file;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Keys are always trimmed and lowercased with Locale.ROOT, so "Sword " and "sword" name the
     * same entry.
     */
    private final Map<String, String> aliases = new LinkedHashMap<String, String>();

    public ItemAliasRegistry(File configDir) {
        this.file = new File(configDir, "items.json");
    }

    public synchronized void load() {
        // The map is cleared first, so a missing file loads as an empty registry.
        aliases.clear();
        if (!file.exists()) return;
        try {
            FileReader reader = new FileReader(file);
            try {
                Map<String, String> data = gson.fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
                // An empty JSON file makes Gson return null, which is treated the same as having
                // no entries.
                if (data != null) {
                    aliases.putAll(data);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to load item alias registry: " + file, e);
        }
    }

    private synchronized void save() {
        try {
            // Creates the config directory if needed, so the first put works even before the
            // directory exists.
            file.getParentFile().mkdirs();
            FileWriter writer = new FileWriter(file);
            try {
                gson.toJson(aliases, writer);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to save item alias registry: " + file, e);
        }
    }

    public synchronized void put(String alias, ItemStack stack) {
        // The alias must be non-null. An existing alias is overwritten, and the file is saved
        // while the lock is still held.
        aliases.put(alias.trim().toLowerCase(Locale.ROOT), ItemNbtCodec.serialize(stack));
        save();
    }

    public synchronized boolean remove(String alias) {
        boolean removed = aliases.remove(alias.trim().toLowerCase(Locale.ROOT)) != null;
        // Removing an unknown alias leaves the file untouched.
        if (removed) {
            save();
        }
        return removed;
    }

    public synchronized ItemStack get(String alias) {
        if (alias == null) return null;
        String base64 = aliases.get(alias.trim().toLowerCase(Locale.ROOT));
        return base64 == null ? null : ItemNbtCodec.deserialize(base64);
    }

    public synchronized TreeSet<String> getAliases() {
        // Returns a sorted copy, so callers can iterate or modify it without affecting the
        // registry.
        return new TreeSet<String>(aliases.keySet());
    }
}
