/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.item;

import net.minecraft.util.RegistryNamespaced;

public class Item {
    /** Items by registry name; a few vanilla ones are registered. */
    public static final RegistryNamespaced field_150901_e = new RegistryNamespaced();

    static {
        register(1, "minecraft:stone");
        register(264, "minecraft:diamond");
        register(388, "minecraft:emerald");
    }

    private final String name;

    private Item(String name) {
        this.name = name;
    }

    private static void register(int id, String name) {
        field_150901_e.func_148756_a(id, name, new Item(name));
    }

    /** The registry name stands in for the translated name. */
    public String func_77653_i(ItemStack stack) {
        return name;
    }
}
