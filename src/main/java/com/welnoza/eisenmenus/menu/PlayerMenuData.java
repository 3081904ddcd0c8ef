package com.welnoza.eisenmenus.menu;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Per-player, server-persisted state for menus: which single-use buttons a
 * player has already used, and which single-use menus they already opened.
 *
 * <p>Backed by the player's NBT under the standard {@code PlayerPersisted}
 * compound, which Forge persists automatically with the player data and keeps
 * across logins. Scoping under a "EisenMenus" namespace keeps us from clashing
 * with anything else that uses the same bucket.
 *
 * <p>State is server-authoritative: the client never decides it is allowed to
 * click something, it only renders what the server tells it.
 */
public final class PlayerMenuData {

    private static final String PERSISTED_ROOT = "PlayerPersisted";
    private static final String NAMESPACE = "EisenMenus";
    private static final String USED_BUTTONS = "UsedButtons";
    private static final String OPENED_MENUS = "OpenedMenus";

    private PlayerMenuData() {
    }

    /**
     * Every accessor goes through here, so even a read attaches the PlayerPersisted and EisenMenus
     * compounds when their keys are absent.
     */
    private static NBTTagCompound namespace(EntityPlayer player) {
        NBTTagCompound entityData = player.getEntityData();
        NBTTagCompound persisted = entityData.func_74775_l(PERSISTED_ROOT);
        if (!entityData.func_74764_b(PERSISTED_ROOT)) {
            // Attached only if the key was absent, so an existing compound is never replaced.
            entityData.func_74782_a(PERSISTED_ROOT, persisted);
        }
        NBTTagCompound ns = persisted.func_74775_l(NAMESPACE);
        if (!persisted.func_74764_b(NAMESPACE)) {
            persisted.func_74782_a(NAMESPACE, ns);
        }
        return ns;
    }

    private static String buttonKey(String menuId, String tabId, String elementId) {
        // Menu-level elements get an empty middle part: "exemplo##loja" versus
        // "exemplo#principal#resgate". Marking and checking must pass the same tab id.
        return menuId + "#" + (tabId == null ? "" : tabId) + "#" + elementId;
    }

    public static boolean isButtonUsed(EntityPlayer player, String menuId, String tabId, String elementId) {
        // Reading never attaches UsedButtons; only markButtonUsed adds it.
        NBTTagCompound used = namespace(player).func_74775_l(USED_BUTTONS);
        return used.func_74767_n(buttonKey(menuId, tabId, elementId));
    }

    public static void markButtonUsed(EntityPlayer player, String menuId, String tabId, String elementId) {
        NBTTagCompound ns = namespace(player);
        NBTTagCompound used = ns.func_74775_l(USED_BUTTONS);
        if (!ns.func_74764_b(USED_BUTTONS)) {
            ns.func_74782_a(USED_BUTTONS, used);
        }
        used.func_74757_a(buttonKey(menuId, tabId, elementId), true);
    }

    public static boolean isMenuOpened(EntityPlayer player, String menuId) {
        NBTTagCompound opened = namespace(player).func_74775_l(OPENED_MENUS);
        // Keyed by menu id alone, with no tab or element part.
        return opened.func_74767_n(menuId);
    }

    public static void markMenuOpened(EntityPlayer player, String menuId) {
        NBTTagCompound ns = namespace(player);
        NBTTagCompound opened = ns.func_74775_l(OPENED_MENUS);
        if (!ns.func_74764_b(OPENED_MENUS)) {
            ns.func_74782_a(OPENED_MENUS, opened);
        }
        opened.func_74757_a(menuId, true);
    }

    /** Clears a player's used-button and opened-menu history. */
    public static void resetAll(EntityPlayer player) {
        NBTTagCompound ns = namespace(player);
        // Only these two lists are removed; the namespace compound and everything else in
        // PlayerPersisted stay.
        ns.func_82580_o(USED_BUTTONS);
        ns.func_82580_o(OPENED_MENUS);
    }
}
