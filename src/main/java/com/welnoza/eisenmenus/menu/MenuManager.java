package com.welnoza.eisenmenus.menu;

import com.welnoza.eisenmenus.network.BukkitPermissionBridge;
import com.welnoza.eisenmenus.network.MessageOpenMenu;
import com.welnoza.eisenmenus.network.PacketHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Loads every {@code .json} file from the {@code menus} directory inside the
 * config directory, keeps the definitions in memory keyed by id, and (on save)
 * also writes the file back to disk. The JSON files are the on-disk
 * representation; {@link MenuDefinition} is their in-memory model.
 */
public class MenuManager {

    private static final Logger logger = LogManager.getLogger("EisenMenus");

    private final File menusDir;
    /**
     * Pretty printing keeps files written by save in the same readable layout as hand-edited ones.
     */
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /** id -> definition. */
    private final Map<String, MenuDefinition> menus = new HashMap<String, MenuDefinition>();
    /** id -> its file on disk, used to write edits back to the right file. */
    private final Map<String, File> files = new HashMap<String, File>();

    public MenuManager(File configDir) {
        this.menusDir = new File(configDir, "menus");
    }

    /** (Re)load all menu definitions from disk. Safe to call again for a reload. */
    public synchronized void load() {
        // Both maps are emptied first, so a reload drops menus whose files were removed or whose
        // id changed.
        menus.clear();
        files.clear();
        menusDir.mkdirs();

        // listFiles returns null when the directory cannot be listed. An empty or unlistable
        // directory gets the starter menu, and a second listing picks it up.
        File[] list = menusDir.listFiles();
        if (list == null || list.length == 0) {
            writeExampleMenu();
            list = menusDir.listFiles();
        }
        // If the directory still cannot be listed, the registry stays empty and no exception is
        // thrown.
        if (list == null) {
            return;
        }

        for (File file : list) {
            // The extension check ignores case, so "Loja.JSON" loads too. Other files are skipped
            // without a log line.
            if (!file.getName().toLowerCase().endsWith(".json")) {
                continue;
            }
            try {
                FileReader reader = new FileReader(file);
                try {
                    MenuDefinition def = gson.fromJson(reader, MenuDefinition.class);
                    // A file that parses to nothing or has a blank id is skipped. The id is used
                    // as the key exactly as written, without trimming.
                    if (def == null || def.id == null || def.id.trim().isEmpty()) {
                        logger.warn("EisenMenus: skipping {} -- missing \"id\"", file.getName());
                        continue;
                    }
                    // listFiles gives no order guarantee, so which of two files sharing an id wins
                    // can differ between runs.
                    if (menus.containsKey(def.id)) {
                        logger.warn("EisenMenus: duplicate menu id \"{}\" in {} -- keeping the first one loaded", def.id, file.getName());
                        continue;
                    }
                    menus.put(def.id, def);
                    files.put(def.id, file);
                } finally {
                    // Closed in finally, which also covers the continue paths above.
                    reader.close();
                }
            } catch (Exception e) {
                // Any read or parse error skips only this file; the remaining files still load.
                logger.error("EisenMenus: failed to parse menu file " + file.getName(), e);
            }
        }
        // A sorted copy keeps the logged id list stable.
        logger.info("EisenMenus: loaded {} menu(s): {}", menus.size(), new TreeSet<String>(menus.keySet()));
    }

    // ----------------------------------------------------------------- creating

    /** Normalises a menu id into a safe filename slug: "Meu Menu" -> "meu-menu". */
    private static String slug(String id) {
        // Null becomes empty and ends up as "menu". Locale.ROOT keeps lowercasing independent of
        // the server locale.
        String s = id == null ? "" : id.trim().toLowerCase(Locale.ROOT);
        // NFD splits accented letters into a base letter plus a combining mark. Dropping \p{M}
        // turns "ação" into "acao".
        s = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", ""); // strip accents
        // Each run of other characters becomes one hyphen, then edge hyphens are removed: "Loja!!
        // VIP" -> "loja-vip".
        s = s.replaceAll("[^a-z0-9]+", "-").replaceAll("^-+|-+$", "");
        // Ids with no letters or digits, such as "!!!", fall back to "menu".
        return s.isEmpty() ? "menu" : s;
    }

    /**
     * Creates and saves a minimal new blank menu with the given id (one empty
     * "Principal" tab) and adds it to the in-memory registry.
     *
     * @return the created definition, or {@code null} if the id is empty or
     *         already taken.
     */
    public synchronized MenuDefinition createBlank(String id) {
        // The id is compared after trimming, so " loja " collides with an existing "loja". A blank
        // id returns null.
        if (id.trim().isEmpty() || menus.containsKey(id.trim())) {
            return null;
        }
        id = id.trim();
        MenuDefinition def = new MenuDefinition();
        def.id = id;
        def.title = id;
        def.width = 360;
        def.height = 240;
        def.elements = new ArrayList<MenuElement>();
        MenuTab tab = new MenuTab();
        tab.id = "principal";
        tab.label = "Principal";
        tab.elements = new ArrayList<MenuElement>();
        def.tabs = new ArrayList<MenuTab>();
        def.tabs.add(tab);
        // Writes the file and registers the menu before returning.
        save(def);
        return def;
    }

    // ------------------------------------------------------------------- saving

    /**
     * Writes a menu definition to its JSON file on disk and updates the in-memory
     * registry.
     */
    public synchronized void save(MenuDefinition def) {
        // Menus loaded from disk keep their original file, even when its name differs from the
        // slug. Only new ids get slug(id) + ".json", or slug(id) + "-2.json" and so on when
        // another file already has that name.
        File file = files.get(def.id);
        if (file == null) {
            file = new File(menusDir, slug(def.id) + ".json");
            for (int n = 2; file.exists(); n++) {
                file = new File(menusDir, slug(def.id) + "-" + n + ".json");
            }
            files.put(def.id, file);
        }
        try {
            // Recreates the directory in case it was removed after load.
            menusDir.mkdirs();
            FileWriter writer = new FileWriter(file);
            try {
                gson.toJson(def, writer);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // The file mapping above is already stored, but the registry keeps the previous
            // definition because the put below is skipped.
            throw new RuntimeException("Failed to save menu file: " + file, e);
        }
        // Replaces any previous definition with the same id.
        menus.put(def.id, def);
    }

    /** Deletes a menu from memory and from disk. */
    public synchronized boolean delete(String id) {
        // Both maps are cleared before the check, so a file entry without a menu is dropped as
        // well.
        MenuDefinition removed = menus.remove(id);
        File file = files.remove(id);
        // Returns false only when no menu had this id. A true result does not guarantee the file
        // was removed.
        if (removed == null) {
            return false;
        }
        if (file != null && file.exists()) {
            file.delete();
        }
        return true;
    }

    /** Starter menu written on first run so there is something to look at. */
    private static final class ExampleMenu {
        /**
         * Written verbatim rather than through gson, so the key order and layout stay exactly as
         * shown.
         */
        static final String JSON = "{\n"
            + "  \"id\": \"exemplo\",\n"
            + "  \"title\": \"Menu de Exemplo\",\n"
            + "  \"width\": 360,\n"
            + "  \"height\": 220,\n"
            + "  \"accentColor\": \"6FC3F0\",\n"
            + "  \"openPermission\": \"\",\n"
            + "  \"singleUse\": false,\n"
            + "  \"tabs\": [\n"
            + "    {\n"
            + "      \"id\": \"principal\",\n"
            + "      \"label\": \"PRINCIPAL\",\n"
            + "      \"elements\": [\n"
            + "        { \"type\": \"label\", \"text\": \"Bem-vindo!\", \"x\": 14, \"y\": 30, \"bold\": true },\n"
            + "        { \"type\": \"progressbar\", \"x\": 14, \"y\": 50, \"width\": 200, \"height\": 12,\n"
            + "          \"value\": 750, \"max\": 1000, \"color\": \"FF6FC3F0\", \"text\": \"750 / 1000 XP\" },\n"
            + "        { \"type\": \"button\", \"id\": \"loja\", \"x\": 14, \"y\": 80, \"width\": 120, \"height\": 20,\n"
            + "          \"text\": \"Loja\",\n"
            + "          \"icon\": { \"kind\": \"item\", \"value\": \"minecraft:emerald\" },\n"
            + "          \"conditions\": [ { \"type\": \"permission\", \"node\": \"menus.loja\" } ],\n"
            + "          \"conditionFailMessage\": \"\u00a7cVoce precisa da permissao menus.loja.\",\n"
            + "          \"hideIfDenied\": false,\n"
            + "          \"actions\": [ { \"type\": \"openMenu\", \"menu\": \"loja\" } ] },\n"
            + "        { \"type\": \"button\", \"id\": \"resgate\", \"x\": 140, \"y\": 80, \"width\": 120, \"height\": 20,\n"
            + "          \"text\": \"Resgatar kit\",\n"
            + "          \"singleUse\": true,\n"
            + "          \"usedText\": \"Ja resgatado\",\n"
            + "          \"conditions\": [ { \"type\": \"nbt\", \"path\": \"SomeStatsMod.level\", \"op\": \"gte\", \"value\": \"10\" } ],\n"
            + "          \"conditionFailMessage\": \"\u00a7cVoce precisa ser nivel 10+.\",\n"
            + "          \"actions\": [\n"
            + "            { \"type\": \"command\", \"command\": \"give {player} minecraft:diamond 1\" },\n"
            + "            { \"type\": \"message\", \"text\": \"&aKit resgatado!\" }\n"
            + "          ] }\n"
            + "      ]\n"
            + "    }\n"
            + "  ]\n"
            + "}\n";
    }

    private void writeExampleMenu() {
        try {
            // Errors are only logged; load then lists whatever the directory holds.
            menusDir.mkdirs();
            File file = new File(menusDir, "exemplo.json");
            FileWriter writer = new FileWriter(file);
            try {
                writer.write(ExampleMenu.JSON);
            } finally {
                writer.close();
            }
            logger.info("EisenMenus: no menus found -- wrote a starter example to {}", file.getPath());
        } catch (IOException e) {
            logger.error("EisenMenus: failed to write example menu", e);
        }
    }

    public synchronized MenuDefinition get(String id) {
        return menus.get(id);
    }

    public synchronized List<String> getIds() {
        // Returns a sorted copy, so changing the returned list does not touch the registry.
        return new ArrayList<String>(new TreeSet<String>(menus.keySet()));
    }

    // -------------------------------------------------------------------------
    // Player-facing behaviour: build a view and handle clicks. This runs on the
    // SERVER and is what decides whether a player may open/use something --
    // the client UI is purely cosmetic.
    // -------------------------------------------------------------------------

    public void openMenuFor(EntityPlayerMP player, String menuId) {
        // This method is not synchronized itself; the registry read goes through the synchronized
        // get.
        MenuDefinition def = get(menuId);
        if (def == null) {
            player.func_145747_a(new ChatComponentText("\u00a7cMenu '" + menuId + "' nao existe."));
            return;
        }

        // Menu-open gate.
        if (def.openPermission != null && !def.openPermission.trim().isEmpty()
                && !BukkitPermissionBridge.hasPermission(player, def.openPermission.trim())) {
            // Reached only when a non-blank, trimmed permission node is set and the player lacks
            // it.
            player.func_145747_a(new ChatComponentText("\u00a7cVoce nao tem permissao para abrir este menu."));
            return;
        }

        // Permission is checked first, so a denied player never uses up a single-use menu.
        if (def.singleUse && PlayerMenuData.isMenuOpened(player, def.id)) {
            String msg = def.alreadyOpenedMessage != null && !def.alreadyOpenedMessage.trim().isEmpty()
                    ? def.alreadyOpenedMessage
                    : "\u00a7cVoce ja usou este menu.";
            player.func_145747_a(new ChatComponentText(msg));
            return;
        }
        // Marked before the view is sent, so any opening that passes the checks counts, even if
        // the player never clicks anything.
        if (def.singleUse) {
            PlayerMenuData.markMenuOpened(player, def.id);
        }

        PacketHandler.INSTANCE.sendTo(new MessageOpenMenu(buildView(def, player)), player);
    }

    public void handleClick(EntityPlayerMP player, String menuId, String tabId, String elementId) {
        // Unknown menus, unknown elements and non-buttons are ignored without telling the player.
        MenuDefinition def = get(menuId);
        if (def == null) {
            return;
        }
        // The client's tabId only narrows the search; null searches every tab.
        MenuElement element = findElement(def, tabId, elementId);
        if (element == null || !"button".equals(element.type)) {
            return;
        }

        // Server-side authority: re-check everything even though the client
        // should never have allowed this click.
        if (def.openPermission != null && !def.openPermission.trim().isEmpty()
                && !BukkitPermissionBridge.hasPermission(player, def.openPermission.trim())) {
            player.func_145747_a(new ChatComponentText("\u00a7cVoce nao tem permissao para abrir este menu."));
            return;
        }
        // Usage is tracked under the tab that actually holds the element.
        tabId = ownerTabId(def, element);
        if (element.singleUse
                && PlayerMenuData.isButtonUsed(player, menuId, tabId, elementId)) {
            player.func_145747_a(new ChatComponentText("\u00a7cVoce ja usou isso."));
            return;
        }
        // The single-use check comes before conditions, so a used button reports usage rather than
        // an unmet requirement.
        String failure = ConditionEvaluator.firstFailure(player, element.conditions, element.conditionFailMessage);
        if (failure != null) {
            player.func_145747_a(new ChatComponentText(failure));
            return;
        }

        // Marked before the actions run, so an action that throws still uses up the button.
        if (element.singleUse) {
            PlayerMenuData.markButtonUsed(player, menuId, tabId, elementId);
        }
        ActionExecutor.execute(player, this, element.actions);
    }

    /** @return the id of the tab holding the element, or null for menu-level elements. */
    private static String ownerTabId(MenuDefinition def, MenuElement element) {
        // Identity comparison, because ids can repeat across tabs and menu-level elements. The
        // element must be the instance findElement returned.
        if (def.elements != null) {
            for (MenuElement e : def.elements) {
                if (e == element) {
                    return null;
                }
            }
        }
        if (def.tabs != null) {
            for (MenuTab tab : def.tabs) {
                if (tab.elements == null) {
                    continue;
                }
                for (MenuElement e : tab.elements) {
                    if (e == element) {
                        return tab.id;
                    }
                }
            }
        }
        // An element not found in this definition is treated like a menu-level one.
        return null;
    }

    /**
     * Finds a clicked element by id: menu-level elements (outside any tab) are
     * matched first, then only the elements of the tab the click came from, or
     * of every tab when tabId is null.
     */
    private MenuElement findElement(MenuDefinition def, String tabId, String elementId) {
        if (elementId == null) {
            return null;
        }
        // Menu-level buttons (outside a tab) are unambiguous -- match by id.
        if (def.elements != null) {
            // The first id match wins, and a menu-level id shadows the same id inside any tab.
            for (MenuElement e : def.elements) {
                if (elementId.equals(e.id)) {
                    return e;
                }
            }
        }
        // Otherwise only search the tab the click came from.
        if (def.tabs != null) {
            for (MenuTab tab : def.tabs) {
                // With a tab id that matches no tab, only menu-level elements can be found.
                if (tabId != null && !tabId.equals(tab.id)) {
                    continue;
                }
                if (tab.elements == null) {
                    continue;
                }
                for (MenuElement e : tab.elements) {
                    if (elementId.equals(e.id)) {
                        return e;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds the wire-safe view for one player: visible elements only, with
     * conditions and values already evaluated.
     */
    public MenuView buildView(MenuDefinition def, EntityPlayerMP player) {
        MenuView view = new MenuView();
        view.id = def.id;
        view.title = def.title;
        view.fullscreen = def.fullscreen;
        view.width = def.width;
        view.height = def.height;
        view.accentColor = def.accentColor;
        view.background = def.background;
        view.backgroundImage = def.backgroundImage;
        view.hideHeader = def.hideHeader;

        if (def.elements != null) {
            for (MenuElement e : def.elements) {
                // Menu-level elements use a null tab id, matching ownerTabId, so usage keys agree
                // between the view and the click.
                MenuView.ViewElement ve = viewOf(e, def.id, null, player);
                if (ve != null) {
                    view.elements.add(ve);
                }
            }
        }
        if (def.tabs != null) {
            for (MenuTab tab : def.tabs) {
                MenuView.ViewTab vt = new MenuView.ViewTab();
                vt.id = tab.id;
                vt.label = tab.label;
                if (tab.elements != null) {
                    for (MenuElement e : tab.elements) {
                        MenuView.ViewElement ve = viewOf(e, def.id, tab.id, player);
                        if (ve != null) {
                            vt.elements.add(ve);
                        }
                    }
                }
                // Tabs are always sent, even when every element in them is hidden.
                view.tabs.add(vt);
            }
        }
        return view;
    }

    /** @return null when the element is hidden from this player. */
    private MenuView.ViewElement viewOf(MenuElement e, String menuId, String tabId, EntityPlayerMP player) {
        boolean isButton = "button".equals(e.type);
        // Only single-use buttons can be used; every other element reports false.
        boolean used = isButton && e.singleUse
                && PlayerMenuData.isButtonUsed(player, menuId, tabId, e.id);
        String lockMessage = null;
        boolean locked = false;
        // Conditions are skipped for used buttons, so a used button is never shown as locked.
        if (isButton && !used) {
            lockMessage = ConditionEvaluator.firstFailure(player, e.conditions, e.conditionFailMessage);
            locked = lockMessage != null;
        }

        // Hide-after-use wins over everything.
        if (isButton && used && e.hideAfterUse) {
            return null;
        }
        // Button whose conditions fail for this player -> hidden instead of shown locked.
        if (isButton && locked && e.hideIfDenied) {
            return null;
        }

        MenuView.ViewElement ve = new MenuView.ViewElement();
        ve.type = e.type;
        ve.id = e.id;
        ve.x = e.x;
        ve.y = e.y;
        ve.width = e.width;
        ve.height = e.height;
        ve.text = applyPlaceholders(e.text, player);
        ve.textColor = e.textColor;
        ve.bold = e.bold;
        ve.centered = e.centered;
        ve.textScale = e.textScale;
        ve.color = e.color;
        ve.borderColor = e.borderColor;
        ve.icon = e.icon;
        ve.imageButton = e.imageButton;
        ve.tooltip = applyPlaceholders(e.tooltip, player);
        // Only progressbars resolve value and max per player, with the stored number passed as the
        // fallback. Other types send the stored numbers.
        ve.value = "progressbar".equals(e.type)
                ? ConditionEvaluator.resolveValueSource(player, e.valueSource, e.value) : e.value;
        ve.max = "progressbar".equals(e.type)
                ? ConditionEvaluator.resolveValueSource(player, e.maxSource, e.max) : e.max;
        ve.used = used;
        ve.usedText = applyPlaceholders(e.usedText, player);
        ve.locked = locked;
        ve.lockMessage = lockMessage;
        // Non-buttons are never clickable; buttons are clickable only when neither used nor
        // locked.
        ve.clickable = isButton && !used && !locked;
        return ve;
    }

    private static String applyPlaceholders(String text, EntityPlayerMP player) {
        // Replaces "@pl" with the player's name.
        return text == null ? null : text.replace("@pl", player.func_70005_c_());
    }
}
