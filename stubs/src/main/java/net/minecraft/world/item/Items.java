// Stand-in for Minecraft's Items: one block item for each block of Blocks, and the plain items the mod hands out.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Map<ResourceLocation, Item> BY_NAME = new LinkedHashMap<>();
    private static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    static {
        Blocks.BY_NAME.forEach((name, block) -> {
            if (block != Blocks.f_50016_) add(name, new BlockItem(block, new Item.Properties()));
        });
    }

    public static final Item f_41852_ = add("air", new Item(new Item.Properties()));
    public static final Item f_42647_ = forBlock(Blocks.f_50705_);
    public static final Item f_42700_ = forBlock(Blocks.f_50741_);
    public static final Item f_42794_ = forBlock(Blocks.f_50744_);
    public static final Item f_42056_ = forBlock(Blocks.f_50216_);
    public static final Item f_41994_ = forBlock(Blocks.f_50470_);
    public static final Item f_41878_ = forBlock(Blocks.f_50102_);
    public static final Item f_42113_ = forBlock(Blocks.f_50271_);
    public static final Item f_41999_ = forBlock(Blocks.f_50080_);
    /**
     * A plain item of stack size one here; Minecraft's is a pickaxe item with durability and
     * mining speed.
     */
    public static final Item f_41966_ = add("diamond_pickaxe", new Item(new Item.Properties().m_41487_(1)));
    /**
     * A plain item here, not a bucket item that places water.
     */
    public static final Item f_42341_ = add("water_bucket", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42503_ = add("diamond", new Item(new Item.Properties()));

    private Items() {
    }

    public static Item forBlock(Block block) { return BY_BLOCK.getOrDefault(block, f_41852_); }

    private static Item add(String name, Item item) {
        BY_NAME.put(new ResourceLocation("minecraft", name), item);
        if (item instanceof BlockItem blockItem) BY_BLOCK.put(blockItem.m_40614_(), item);
        return item;
    }
}
