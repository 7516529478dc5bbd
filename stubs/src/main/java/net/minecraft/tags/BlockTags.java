// Stand-in for Minecraft's block tags: each tag the mod tests, holding the blocks of Blocks that belong to it.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockTags {
    /**
     * These tags are fixed in code to the blocks listed; Minecraft loads tags from data packs,
     * covering every wood type.
     */
    public static final TagKey<Block> f_13090_ = TagKey.of("planks", Blocks.f_50705_, Blocks.f_50741_, Blocks.f_50744_);
    public static final TagKey<Block> f_13106_ = TagKey.of("logs", Blocks.f_49999_, Blocks.f_50002_);
    public static final TagKey<Block> f_13096_ = TagKey.of("wooden_stairs", Blocks.f_50086_);
    public static final TagKey<Block> f_13097_ = TagKey.of("wooden_slabs", Blocks.f_50398_);
    public static final TagKey<Block> f_13098_ = TagKey.of("wooden_fences", Blocks.f_50132_);
    public static final TagKey<Block> f_13055_ = TagKey.of("fence_gates", Blocks.f_50192_);
    public static final TagKey<Block> f_13095_ = TagKey.of("wooden_doors", Blocks.f_50154_);
    public static final TagKey<Block> f_13102_ = TagKey.of("wooden_trapdoors", Blocks.f_50216_);
    public static final TagKey<Block> f_13092_ = TagKey.of("wooden_buttons", Blocks.f_50251_);
    public static final TagKey<Block> f_13100_ = TagKey.of("wooden_pressure_plates", Blocks.f_50167_);
    public static final TagKey<Block> f_260523_ = TagKey.of("all_signs", Blocks.f_50095_);

    private BlockTags() {
    }
}
