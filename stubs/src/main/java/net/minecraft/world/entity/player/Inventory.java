// Stand-in for Minecraft's player Inventory: 36 slots, the selected hotbar slot, and the rules for adding stacks.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    private final ItemStack[] items = new ItemStack[36];
    private final Player player;
    public int f_35977_;

    public Inventory(Player player) {
        this.player = player;
        java.util.Arrays.fill(items, ItemStack.f_41583_);
    }

    @Override public int m_6643_() { return items.length; }

    @Override public ItemStack m_8020_(int slot) { return items[slot]; }

    public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }

    public ItemStack m_36056_() { return items[f_35977_]; }

    /** Tops up stacks of the same item and tag, then fills empty slots; the stack keeps what did not fit. */
    public boolean m_36054_(ItemStack stack) {
        for (int slot = 0; slot < items.length && !stack.m_41619_(); slot++) {
            ItemStack here = items[slot];
            if (!here.m_41619_() && ItemStack.m_150942_(here, stack)) {
                int moved = Math.min(stack.m_41613_(), here.m_41741_() - here.m_41613_());
                here.m_41764_(here.m_41613_() + moved);
                stack.m_41774_(moved);
            }
        }
        for (int slot = 0; slot < items.length && !stack.m_41619_(); slot++) {
            if (items[slot].m_41619_()) {
                items[slot] = stack.m_41777_();
                stack.m_41764_(0);
            }
        }
        return stack.m_41619_();
    }

    /** Adds the stack, dropping what does not fit. */
    public void m_150079_(ItemStack stack) {
        if (!m_36054_(stack)) player.m_36176_(stack, false);
    }
}
