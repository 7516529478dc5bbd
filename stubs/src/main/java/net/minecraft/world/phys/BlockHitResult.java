// Stand-in for Minecraft's BlockHitResult: a ray that hit a block, or missed.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
    private final Type type;

    public BlockHitResult(Vec3 location, boolean miss) {
        super(location);
        this.type = miss ? Type.MISS : Type.BLOCK;
    }

    @Override public Type m_6662_() { return type; }
}
