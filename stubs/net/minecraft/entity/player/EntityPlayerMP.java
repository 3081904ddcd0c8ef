/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.IChatComponent;

import standin.Start;

public class EntityPlayerMP extends EntityPlayer {
    /** The player's connection. */
    public NetHandlerPlayServer field_71135_a;

    public EntityPlayerMP(GameProfile profile) {
        super(profile);
    }

    @Override
    public void func_145747_a(IChatComponent message) {
        Start.print("[chat] " + message.func_150260_c());
    }

    /** Ops may use every command; other players none of those that ask for a level. */
    @Override
    public boolean func_70003_b(int level, String command) {
        return MinecraftServer.func_71276_C().func_71203_ab().func_152596_g(func_146103_bH());
    }
}
