/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.entity.player;

import net.minecraft.item.ItemStack;

public class InventoryPlayer {
    /** The 36 main slots; the first nine are the hotbar. */
    public final ItemStack[] field_70462_a = new ItemStack[36];
    /** The selected hotbar slot. */
    public int field_70461_c;

    public ItemStack func_70448_g() {
        return field_70462_a[field_70461_c];
    }

    /**
     * Merges the stack into matching stacks, then into empty slots. What fits is taken from the
     * stack; false when some of it is left over.
     */
    public boolean func_70441_a(ItemStack stack) {
        for (int i = 0; i < field_70462_a.length && stack.field_77994_a > 0; i++) {
            ItemStack slot = field_70462_a[i];
            if (slot != null && slot.func_77973_b() == stack.func_77973_b() && slot.func_77960_j() == stack.func_77960_j()
                    && String.valueOf(slot.field_77990_d).equals(String.valueOf(stack.field_77990_d))) {
                int moved = Math.min(stack.field_77994_a, 64 - slot.field_77994_a);
                slot.field_77994_a += moved;
                stack.field_77994_a -= moved;
            }
        }
        for (int i = 0; i < field_70462_a.length && stack.field_77994_a > 0; i++) {
            if (field_70462_a[i] == null) {
                ItemStack placed = new ItemStack(stack.func_77973_b(), Math.min(stack.field_77994_a, 64), stack.func_77960_j());
                placed.field_77990_d = stack.field_77990_d;
                field_70462_a[i] = placed;
                stack.field_77994_a -= placed.field_77994_a;
            }
        }
        return stack.field_77994_a == 0;
    }
}
