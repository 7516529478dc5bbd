// Stand-in for Minecraft's Item (with Forge's client-extension hook): a stack size, and a use on a block that does nothing by default.
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class Item {
    private final int maxStackSize;

    public Item(Properties properties) { this.maxStackSize = properties.maxStackSize; }

    public int maxStackSize() { return maxStackSize; }

    public ItemStack m_7968_() { return new ItemStack(this); }

    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    /** Forge's hook: the client asks each item once for its client extensions; by default it gives none. */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) { }

    public static class Properties {
        int maxStackSize = 64;

        public Properties m_41487_(int size) { maxStackSize = size; return this; }
    }
}
