// Stand-in for Minecraft's Block: a name, a hardness and whether it collides; one state per block.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final ResourceLocation id;
    final float hardness;
    final boolean collides;
    final boolean fullFace;
    /**
     * Each block has just this one state; in Minecraft a block with properties has one per
     * combination.
     */
    private final BlockState state = new BlockState(this);

    public Block(String name, float hardness, boolean collides, boolean fullFace) {
        this.id = new ResourceLocation("minecraft", name);
        this.hardness = hardness;
        this.collides = collides;
        this.fullFace = fullFace;
    }

    public BlockState m_49966_() { return state; }

    public Item m_5456_() { return Items.forBlock(this); }

    public ResourceLocation id() { return id; }

    public float hardness() { return hardness; }

    public boolean collides() { return collides; }

    public boolean fullFace() { return fullFace; }

    @Override public String toString() { return id.toString(); }
}
