// Stand-in for Minecraft's UseOnContext: who used which stack on which block face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class UseOnContext {
    private final Level level;
    private final Player player;
    private final ItemStack stack;
    private final BlockPos clicked;
    private final Direction face;

    /**
     * Minecraft builds this from a hand and a BlockHitResult; the stub takes position and face
     * directly.
     */
    public UseOnContext(Level level, Player player, ItemStack stack, BlockPos clicked, Direction face) {
        this.level = level; this.player = player; this.stack = stack; this.clicked = clicked; this.face = face;
    }

    public Level m_43725_() { return level; }

    public Player m_43723_() { return player; }

    public ItemStack m_43722_() { return stack; }

    public BlockPos m_8083_() { return clicked; }

    public Direction m_43719_() { return face; }

    /** The player's yaw, or 0 without a player. */
    public float m_7074_() { return player == null ? 0 : player.m_146908_(); }
}
