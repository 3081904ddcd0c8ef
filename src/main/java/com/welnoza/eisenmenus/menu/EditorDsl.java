/*
 * Converts menu conditions, actions and icons to and from a line-based text form, and back, so
 * they can be edited as plain text. Each entry is one line of the form "keyword:rest", where the
 * keyword is matched case-insensitively on parsing and written in lower case on output. The list
 * parsers skip blank lines and lines starting with '#', and they silently drop malformed or
 * unknown lines. The writers emit a line for every entry, and each keyword they write is one the
 * matching parser accepts back.
 */
package com.welnoza.eisenmenus.menu;

import java.util.ArrayList;
import java.util.List;

public final class EditorDsl {

    private EditorDsl() {}

    // ---------------- Conditions ----------------

    public static String conditionsToText(List<MenuCondition> conditions) {
        // A null list gives an empty string, and so does an empty list, because no line is ever
        // appended.
        if (conditions == null) return "";
        StringBuilder sb = new StringBuilder();
        for (MenuCondition c : conditions) {
            // The newline goes only between entries, so there is no trailing newline. An entry
            // that serializes to "" still leaves an empty line, which parseConditions later skips.
            if (sb.length() > 0) sb.append('\n');
            sb.append(toLine(c));
        }
        return sb.toString();
    }

    /**
     * The text must be non-null. Lines are parsed independently, so one bad line never stops the
     * rest, and the result can be shorter than the number of lines.
     */
    public static List<MenuCondition> parseConditions(String text) {
        List<MenuCondition> result = new ArrayList<MenuCondition>();
        for (String rawLine : text.split("\n", -1)) {
            MenuCondition c = parseCondition(rawLine);
            if (c != null) result.add(c);
        }
        return result;
    }

    private static String toLine(MenuCondition c) {
        // A null entry, a null type or an unknown type gives an empty line rather than failing the
        // whole list.
        if (c == null || c.type == null) return "";
        switch (c.type) {
            case "permission":
                return "permission:" + orEmpty(c.node);
            case "op":
                return "op";
            case "nbt":
                return "nbt:" + orEmpty(c.path) + ":" + orEmpty(c.op) + ":" + orEmpty(c.value);
            case "hasItem":
                // The keyword is written in lower case, and parseCondition lowercases before
                // matching, so this still reads back as type "hasItem".
                return "hasitem:" + orEmpty(c.item) + ":" + c.count;
            case "money":
                return "money:" + formatAmount(c.amount);
            default:
                return "";
        }
    }

    private static MenuCondition parseCondition(String rawLine) {
        String line = rawLine.trim();
        // The whole line is trimmed first, so leading and trailing spaces of the last value are
        // lost on a round trip.
        if (line.isEmpty() || line.startsWith("#")) return null;

        // The type ends at the first colon, and any later colons stay in rest. For example,
        // "permission:a:b" gives the node "a:b". A bare keyword such as "op" gives an empty rest.
        int colon = line.indexOf(':');
        String type = colon < 0 ? line : line.substring(0, colon);
        String rest = colon < 0 ? "" : line.substring(colon + 1);

        MenuCondition c = new MenuCondition();
        switch (type.toLowerCase()) {
            case "permission":
                c.type = "permission";
                c.node = rest;
                return c;
            case "op":
                c.type = "op";
                return c;
            case "nbt": {
                // With a limit of 3, the value keeps its own colons but the path and op cannot
                // contain one. For example, "nbt:a.b:eq:x:y" gives path "a.b", op "eq" and value
                // "x:y".
                String[] parts = rest.split(":", 3);
                // At least a path and an op are required, so "nbt:foo" is dropped. A missing value
                // becomes "".
                if (parts.length < 2) return null;
                c.type = "nbt";
                c.path = parts[0];
                c.op = parts[1];
                c.value = parts.length > 2 ? parts[2] : "";
                return c;
            }
            case "hasitem": {
                // Splitting at the last colon keeps a namespaced item id whole. For example,
                // "hasitem:minecraft:stone:4" gives item "minecraft:stone" and count 4, while
                // "hasitem:stone" has no colon in rest and is dropped.
                int last = rest.lastIndexOf(':');
                if (last < 0) return null;
                c.type = "hasItem";
                c.item = rest.substring(0, last);
                // A count that is not an integer falls back to 1.
                c.count = parseIntOr(rest.substring(last + 1), 1);
                return c;
            }
            case "money":
                c.type = "money";
                // An empty or non-numeric amount becomes 0, so "money:" still yields a condition.
                c.amount = parseDoubleOr(rest, 0);
                return c;
            default:
                return null; // malformed / unknown line
        }
    }

    // ---------------- Actions ----------------

    public static String actionsToText(List<MenuAction> actions) {
        if (actions == null) return "";
        StringBuilder sb = new StringBuilder();
        for (MenuAction a : actions) {
            if (sb.length() > 0) sb.append('\n');
            sb.append(toLine(a));
        }
        return sb.toString();
    }

    public static List<MenuAction> parseActions(String text) {
        List<MenuAction> result = new ArrayList<MenuAction>();
        for (String rawLine : text.split("\n", -1)) {
            MenuAction a = parseAction(rawLine);
            if (a != null) result.add(a);
        }
        return result;
    }

    private static String toLine(MenuAction a) {
        if (a == null || a.type == null) return "";
        switch (a.type) {
            case "command":
                // The asConsole flag decides the keyword, and parseAction turns "command" back
                // into true and "commandas" back into false.
                return (a.asConsole ? "command:" : "commandas:") + orEmpty(a.command);
            case "openMenu":
                return "openmenu:" + orEmpty(a.menu);
            case "closeMenu":
                return "closemenu";
            case "message":
                return "message:" + orEmpty(a.text);
            case "openUrl":
                return "openurl:" + orEmpty(a.url);
            case "giveItem":
                // A non-blank alias takes precedence over the inline item fields, and those fields
                // are not written in the alias form.
                if (a.itemAlias != null && !a.itemAlias.trim().isEmpty()) {
                    return "giveitemalias:" + a.itemAlias;
                }
                // Damage and count are always written, so the parser sees at least three tokens
                // and reads the last two as numbers.
                return "giveitem:" + orEmpty(a.item) + ":" + a.damage + ":" + a.count;
            case "takeMoney":
                return "takemoney:" + formatAmount(a.amount);
            default:
                return "";
        }
    }

    private static MenuAction parseAction(String rawLine) {
        String line = rawLine.trim();
        if (line.isEmpty() || line.startsWith("#")) return null;

        int colon = line.indexOf(':');
        String type = colon < 0 ? line : line.substring(0, colon);
        String rest = colon < 0 ? "" : line.substring(colon + 1);

        MenuAction a = new MenuAction();
        switch (type.toLowerCase()) {
            case "command":
                a.type = "command";
                a.asConsole = true;
                a.command = rest;
                return a;
            case "commandas":
                a.type = "command";
                a.asConsole = false;
                a.command = rest;
                return a;
            case "openmenu":
                a.type = "openMenu";
                a.menu = rest;
                return a;
            case "closemenu":
                a.type = "closeMenu";
                return a;
            case "message":
                a.type = "message";
                a.text = rest;
                return a;
            case "openurl":
                a.type = "openUrl";
                a.url = rest;
                return a;
            case "giveitemalias":
                a.type = "giveItem";
                a.itemAlias = rest;
                return a;
            case "giveitem": {
                // Without a limit, trailing empty tokens are dropped, so a line like
                // "giveitem:stone::" yields only one token.
                String[] tokens = rest.split(":");
                if (tokens.length < 1) return null;
                a.type = "giveItem";
                // The last two tokens are count and damage, and everything before them is rejoined
                // as the item. For example, "giveitem:minecraft:stone:3:64" gives item
                // "minecraft:stone", damage 3 and count 64.
                if (tokens.length >= 3) {
                    a.count = parseIntOr(tokens[tokens.length - 1], 1);
                    a.damage = parseIntOr(tokens[tokens.length - 2], 0);
                    a.item = joinRange(tokens, 0, tokens.length - 2);
                } else {
                    // With fewer than three tokens the whole rest is the item, and damage keeps
                    // its default of 0.
                    a.item = rest;
                    a.count = 1;
                }
                return a;
            }
            case "takemoney":
                a.type = "takeMoney";
                a.amount = parseDoubleOr(rest, 0);
                return a;
            default:
                return null;
        }
    }

    // ---------------- Icons ----------------

    public static String iconToLine(IconSpec icon) {
        // A null icon, a null kind or an unknown kind gives "", which parseIcon reads back as
        // null.
        if (icon == null || icon.kind == null) return "";
        switch (icon.kind) {
            case "item":
                // The "#damage" suffix is omitted when it is 0, and parseIcon reads a missing
                // suffix as 0, so both forms round-trip. A value with its own '#' always gets the
                // suffix, since parseIcon splits at the last '#'.
                return "item:" + orEmpty(icon.value)
                        + (icon.damage != 0 || orEmpty(icon.value).indexOf('#') >= 0 ? "#" + icon.damage : "");
            case "url":
                return "url:" + orEmpty(icon.value);
            case "resource":
                return "resource:" + orEmpty(icon.value);
            case "vanilla":
                // All six region numbers are always written, so parseIcon never has to fall back
                // to defaults for a line this method produced.
                return "vanilla:" + orEmpty(icon.value)
                        + "#" + icon.u + "," + icon.v + "," + icon.texW + "," + icon.texH
                        + "," + icon.atlasWidth + "," + icon.atlasHeight;
            default:
                return "";
        }
    }

    public static IconSpec parseIcon(String rawLine) {
        String line = rawLine.trim();
        if (line.isEmpty()) return null;

        int colon = line.indexOf(':');
        // Unlike the condition and action parsers, a bare keyword without a colon is rejected
        // here, and a '#' line is not treated as a comment.
        if (colon < 0) return null;
        String kind = line.substring(0, colon).toLowerCase();
        String rest = line.substring(colon + 1);

        IconSpec icon = new IconSpec();
        switch (kind) {
            case "item": {
                int hash = rest.lastIndexOf('#');
                icon.kind = "item";
                icon.value = hash < 0 ? rest : rest.substring(0, hash);
                icon.damage = hash < 0 ? 0 : parseIntOr(rest.substring(hash + 1), 0);
                return icon;
            }
            case "url":
                icon.kind = "url";
                icon.value = rest;
                return icon;
            case "resource":
                icon.kind = "resource";
                icon.value = rest;
                return icon;
            case "vanilla": {
                int hash = rest.lastIndexOf('#');
                // Without a '#', the region fields keep the initial values IconSpec gives them.
                if (hash < 0) {
                    icon.kind = "vanilla";
                    icon.value = rest;
                    return icon;
                }
                icon.kind = "vanilla";
                icon.value = rest.substring(0, hash);
                String[] nums = rest.substring(hash + 1).split(",");
                // These defaults match IconSpec's initial values, and missing or non-numeric
                // entries keep them. For example, "#4,8" gives u=4 and v=8, with a texture of
                // 16x16 on a 256x256 atlas.
                int[] parsed = new int[] {0, 0, 16, 16, 256, 256};
                for (int i = 0; i < Math.min(parsed.length, nums.length); i++) {
                    parsed[i] = parseIntOr(nums[i], parsed[i]);
                }
                icon.u = parsed[0];
                icon.v = parsed[1];
                icon.texW = parsed[2];
                icon.texH = parsed[3];
                icon.atlasWidth = parsed[4];
                icon.atlasHeight = parsed[5];
                return icon;
            }
            default:
                return null;
        }
    }

    // ---------------- helpers ----------------

    private static String joinRange(String[] tokens, int fromInclusive, int toExclusive) {
        // Rejoins the item-id tokens that giveitem parsing split at every colon.
        StringBuilder sb = new StringBuilder();
        for (int i = fromInclusive; i < toExclusive; i++) {
            if (sb.length() > 0) sb.append(':');
            sb.append(tokens[i]);
        }
        return sb.toString();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * The input is trimmed before parsing, and null or non-integer input yields the fallback
     * instead of throwing.
     */
    private static int parseIntOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static double parseDoubleOr(String s, double fallback) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String formatAmount(double amount) {
        // Whole amounts are printed without ".0", so 5.0 becomes "5" while 2.5 stays "2.5". Both
        // read back to the same double through parseDoubleOr.
        return amount == Math.floor(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
    }
}
