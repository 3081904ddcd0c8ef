/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.command.ICommandSender;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.FoodStats;

import standin.Start;

public abstract class EntityPlayer implements ICommandSender {
    private final GameProfile profile;
    private NBTTagCompound entityData;
    private float health = 20.0F;
    private final FoodStats foodStats = new FoodStats();
    public final InventoryPlayer field_71071_by = new InventoryPlayer();
    /** Experience level. */
    public int field_71068_ca;
    /** Progress to the next level, 0 to 1. */
    public float field_71106_cc;

    protected EntityPlayer(GameProfile profile) {
        this.profile = profile;
    }

    /** Forge's per-entity data compound, made on first use. */
    public NBTTagCompound getEntityData() {
        if (entityData == null) {
            entityData = new NBTTagCompound();
        }
        return entityData;
    }

    public GameProfile func_146103_bH() {
        return profile;
    }

    @Override
    public String func_70005_c_() {
        return profile.getName();
    }

    /** The held stack, or null for an empty hand. */
    public ItemStack func_71045_bC() {
        return field_71071_by.func_70448_g();
    }

    /** Drops the stack at the player's feet. */
    public void func_71019_a(ItemStack stack, boolean randomly) {
        Start.print("[drop] " + func_70005_c_() + ": " + stack.field_77994_a + " x " + stack.func_82833_r());
    }

    public float func_110143_aJ() {
        return health;
    }

    public void func_70606_j(float health) {
        this.health = Math.max(0.0F, Math.min(health, func_110138_aP()));
    }

    public float func_110138_aP() {
        return 20.0F;
    }

    public FoodStats func_71024_bL() {
        return foodStats;
    }

    public int func_70086_ai() {
        return 300;
    }

    /** No armour is worn in the stand-in. */
    public int func_70658_aO() {
        return 0;
    }
}
