// Stand-in for Minecraft's ItemStack: an item, a count and an optional tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }

    public int m_41613_() { return m_41619_() ? 0 : count; }

    public void m_41764_(int count) { this.count = count; }

    public void m_41774_(int amount) { if (this != f_41583_) count -= amount; }

    public boolean m_41619_() { return this == f_41583_ || item == Items.f_41852_ || count <= 0; }

    public int m_41741_() { return item.maxStackSize(); }

    public boolean m_150930_(Item other) { return m_41720_() == other; }

    public boolean m_41782_() { return tag != null && !tag.m_128456_(); }

    public CompoundTag m_41783_() { return tag; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(CompoundTag tag) { this.tag = tag; }

    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    /** Same item and same tag: the two may share a slot. */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        // This stub treats an empty tag as no tag, unlike Minecraft, which tells them apart.
        return a.m_41720_() == b.m_41720_() && (a.m_41782_() ? a.tag.equals(b.tag) : !b.m_41782_());
    }
}
