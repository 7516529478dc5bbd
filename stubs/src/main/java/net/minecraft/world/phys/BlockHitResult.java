// Stand-in for Minecraft's BlockHitResult: a ray that hit a block, or missed.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Type type;
    private final BlockPos pos;
    private final Direction direction;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean miss) {
        super(location);
        this.type = miss ? Type.MISS : Type.BLOCK;
        this.pos = pos;
        this.direction = direction;
    }

    @Override public Type m_6662_() { return type; }

    public BlockPos m_82425_() { return pos; }

    public Direction m_82434_() { return direction; }
}
