/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.server.management;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayerMP;

public class ServerConfigurationManager {
    /** The online players. */
    public final List<EntityPlayerMP> field_72404_b = new ArrayList<EntityPlayerMP>();
    private final Set<String> ops = new HashSet<String>();

    public EntityPlayerMP func_152612_a(String name) {
        for (EntityPlayerMP player : field_72404_b) {
            if (player.func_70005_c_().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** Whether the profile is on the ops list. */
    public boolean func_152596_g(GameProfile profile) {
        return ops.contains(profile.getName().toLowerCase(Locale.ROOT));
    }

    /** Adds the profile to the ops list. */
    public void func_152605_a(GameProfile profile) {
        ops.add(profile.getName().toLowerCase(Locale.ROOT));
    }

    /** Takes the profile off the ops list. */
    public void func_152610_b(GameProfile profile) {
        ops.remove(profile.getName().toLowerCase(Locale.ROOT));
    }
}
