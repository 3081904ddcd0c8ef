package com.welnoza.eisenmenus.menu;

import com.welnoza.eisenmenus.network.BukkitPermissionBridge;
import com.welnoza.eisenmenus.network.VaultEconomyBridge;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Checks menu and button conditions against a player. A null or typeless condition, or an unknown
 * type, passes.
 */
public final class ConditionEvaluator {

    private ConditionEvaluator() {
    }

    /**
     * Returns {@code null} when every condition passes, otherwise {@code fallbackMessage}, or a
     * generic "§cVoce nao atende aos requisitos para usar isso." when that is empty.
     */
    public static String firstFailure(EntityPlayerMP player, List<MenuCondition> conditions, String fallbackMessage) {
        if (conditions == null) {
            return null;
        }
        // Stops at the first failing condition. The message is the same whichever condition
        // failed.
        for (MenuCondition condition : conditions) {
            if (!evaluate(player, condition)) {
                return fallbackMessage != null && !fallbackMessage.trim().isEmpty()
                        ? fallbackMessage
                        : "§cVoce nao atende aos requisitos para usar isso.";
            }
        }
        return null;
    }

    public static boolean evaluate(EntityPlayerMP player, MenuCondition condition) {
        if (condition == null || condition.type == null) {
            return true;
        }
        switch (condition.type) {
            case "permission":
                // A permission condition without a node always fails.
                return condition.node != null && BukkitPermissionBridge.hasPermission(player, condition.node);
            case "op":
                return BukkitPermissionBridge.isOp(player);
            case "nbt":
                return evaluateNbt(player, condition);
            case "hasItem":
                return evaluateHasItem(player, condition);
            case "money":
                return VaultEconomyBridge.has(player, condition.amount);
            default:
                // Unknown condition types pass.
                return true;
        }
    }

    private static boolean evaluateNbt(EntityPlayerMP player, MenuCondition condition) {
        if (condition.path == null || condition.path.trim().isEmpty()) {
            return true; // no path: let it pass
        }
        NBTBase found = resolvePath(player.getEntityData(), condition.path.trim());
        // A missing op means "eq". Ops are case-insensitive, and an unknown op acts like "eq".
        String op = condition.op == null ? "eq" : condition.op;

        // Checked before the null test because "exists" is the only op that can be decided on a
        // missing tag.
        if ("exists".equalsIgnoreCase(op)) {
            return found != null;
        }
        if (found == null) {
            return false;
        }
        String actual = nbtValueAsString(found);
        // A missing value is compared as the empty string.
        String expected = condition.value == null ? "" : condition.value;
        switch (op.toLowerCase()) {
            case "eq": return actual.equals(expected);
            case "ne": return !actual.equals(expected);
            case "contains": return actual.contains(expected);
            case "gt":
            case "gte":
            case "lt":
            case "lte":
                // The numeric ops need both sides to parse as double. If either does not, the
                // result is false, so "gt" on "abc" is false rather than an error.
                Double a = tryParseDouble(actual);
                Double b = tryParseDouble(expected);
                if (a == null || b == null) {
                    return false;
                }
                switch (op.toLowerCase()) {
                    case "gt": return a > b;
                    case "gte": return a >= b;
                    case "lt": return a < b;
                    case "lte": return a <= b;
                }
                return false;
            default:
                return actual.equals(expected);
        }
    }

    /**
     * Reads a numeric value from a built-in player stat (health, maxhealth, food, saturation, air, maxair,
     * xplevel, xpprogress, armor, helditemcount) or from {@code "nbt:<path>"} -- falls back to
     * {@code fallback} when the source is unrecognized, empty, or the NBT path doesn't resolve to a number.
     */
    public static double resolveValueSource(EntityPlayerMP player, String source, double fallback) {
        if (source == null || source.trim().isEmpty()) {
            return fallback;
        }
        String s = source.trim();
        // The "nbt:" prefix is matched case-insensitively. Everything after its four characters is
        // the path.
        if (s.toLowerCase().startsWith("nbt:")) {
            Double value = resolveNbtNumber(player, s.substring(4));
            return value != null ? value : fallback;
        }
        switch (s.toLowerCase()) {
            case "health": return player.func_110143_aJ();
            case "maxhealth": return player.func_110138_aP();
            case "food": return player.func_71024_bL().func_75116_a();
            case "saturation": return player.func_71024_bL().func_75115_e();
            case "air": return player.func_70086_ai();
            case "maxair": return 300; // vanilla's standard max air
            case "xplevel": return player.field_71068_ca;
            // A progress of 0.25 becomes 25.0.
            case "xpprogress": return player.field_71106_cc * 100.0; // 0.0-1.0 in vanilla -> percent here
            case "armor": return player.func_70658_aO(); // total armor bar value (0-20)
            case "helditemcount":
                ItemStack held = player.func_71045_bC();
                return held == null ? 0 : held.field_77994_a;
            default:
                return fallback;
        }
    }

    /** Resolves the dot-separated NBT path as a numeric value; returns {@code null} when the path doesn't
     *  resolve or isn't numeric. */
    public static Double resolveNbtNumber(EntityPlayerMP player, String path) {
        if (path == null || path.trim().isEmpty()) {
            return null;
        }
        NBTBase tag = resolvePath(player.getEntityData(), path.trim());
        return tag == null ? null : tryParseDouble(nbtValueAsString(tag));
    }

    private static NBTBase resolvePath(NBTTagCompound root, String path) {
        // "a.b.c" requires a and b to be compound tags and returns the tag stored at c. A key that
        // contains a dot cannot be reached.
        String[] parts = path.split("\\.");
        NBTTagCompound current = root;
        for (int i = 0; i < parts.length - 1; i++) {
            if (current == null || !current.func_74764_b(parts[i])) {
                return null;
            }
            NBTBase next = current.func_74781_a(parts[i]);
            if (!(next instanceof NBTTagCompound)) {
                return null;
            }
            current = (NBTTagCompound) next;
        }
        String last = parts[parts.length - 1];
        return (current != null && current.func_74764_b(last)) ? current.func_74781_a(last) : null;
    }

    // NBTBase.toString() wraps string tags in literal double-quotes in its JSON-ish debug form, and
    // adds a type letter to most numbers; strip both so a value compares the way the author would
    // write it.
    private static String nbtValueAsString(NBTBase tag) {
        String s = tag.toString();
        // The value "\"abc\"" becomes abc. A lone '"' is kept, because the length must be at least
        // 2.
        if (s.length() >= 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"') {
            s = s.substring(1, s.length() - 1);
        } else if (s.matches("-?[0-9][0-9.E-]*[bBsSlLfFdD]")) {
            // Numeric tags other than int carry a type letter (1b, 2s, 3L, 1.5f, 2.0d); it is
            // dropped so the value compares and parses as a plain number.
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Any parse failure, including null input, gives null instead of throwing.
     */
    private static Double tryParseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean evaluateHasItem(EntityPlayerMP player, MenuCondition condition) {
        // No item means pass. An item name the registry does not know always fails.
        if (condition.item == null || condition.item.trim().isEmpty()) {
            return true;
        }
        Item item = (Item) Item.field_150901_e.func_82594_a(condition.item.trim());
        if (item == null) {
            return false;
        }
        // At least one item is required. Counts are summed across stacks matching the item only,
        // with no damage or NBT comparison, and the loop returns as soon as the total is enough.
        int needed = Math.max(1, condition.count);
        int found = 0;
        for (ItemStack stack : player.field_71071_by.field_70462_a) {
            if (stack != null && stack.func_77973_b() == item) {
                found += stack.field_77994_a;
                if (found >= needed) {
                    return true;
                }
            }
        }
        return false;
    }
}
