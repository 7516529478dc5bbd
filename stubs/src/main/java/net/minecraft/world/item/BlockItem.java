// Stand-in for Minecraft's BlockItem: using it on a block face places its block there and fires Forge's EntityPlaceEvent.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block m_40614_() { return block; }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_().m_121945_(context.m_43719_());
        BlockState old = level.m_8055_(pos);
        if (!old.m_60795_()) return InteractionResult.FAIL;
        level.m_7731_(pos, block.m_49966_(), 3);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, block.m_49966_(), context.m_43723_()))) {
            level.m_7731_(pos, old, 3);
            return InteractionResult.FAIL;
        }
        // This stub shrinks the stack even in creative mode, unlike Minecraft, which keeps it
        // then.
        context.m_43722_().m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
