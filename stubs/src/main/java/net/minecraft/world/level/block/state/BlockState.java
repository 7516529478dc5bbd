// Stand-in for Minecraft's BlockState: the single state of its block; shape, hardness and tags come from the block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block m_60734_() { return block; }

    public boolean m_60795_() { return block == Blocks.f_50016_; }

    public boolean m_60713_(Block other) { return block == other; }

    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(block); }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.collides() ? VoxelShape.BLOCK : VoxelShape.EMPTY; }

    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { return block.fullFace(); }

    /** A solid block whose full top face can carry something standing on it. */
    public boolean m_280296_() { return block.fullFace(); }

    public float m_60800_(BlockGetter level, BlockPos pos) { return block.hardness(); }

    @Override public String toString() { return block.toString(); }
}
