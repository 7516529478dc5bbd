/*
 * Places a Bob entity from an item. Using it on a block face in the allowed dimension spawns Bob
 * on the adjacent block and tells CampaignManager who placed him. It then uses up one item, unless
 * a player is present whose abilities flag says otherwise. The same class is a GeckoLib animatable
 * item with a per-item animation cache and no controllers, drawn on the client by a
 * BobItemRenderer supplied through the Forge client extensions.
 */
package com.evtenia.bobthetoolbox.entity;

import com.evtenia.bobthetoolbox.BobTheToolbox;
import com.evtenia.bobthetoolbox.client.BobItemRenderer;
import com.evtenia.bobthetoolbox.world.CampaignManager;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class BobItem extends Item implements GeoItem {
    /**
     * Created once per item instance and returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    public BobItem(Properties properties) {
        super(properties);
        // Registers this item with GeckoLib's synced animatable registry when constructed.
        GeoItem.registerSyncedAnimatable(this);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (!(level instanceof ServerLevel serverLevel)) {
            // The client only reports success; placement and item use happen only in the server
            // call.
            return InteractionResult.SUCCESS;
        }
        // Any dimension other than Level.f_46428_ rejects the placement before an entity is
        // created.
        if (serverLevel.m_46472_() != Level.f_46428_) {
            return InteractionResult.FAIL;
        }

        BobEntity bob = BobTheToolbox.BOB.get().m_20615_(serverLevel);
        // Entity creation can return null, in which case nothing is spawned or consumed.
        if (bob == null) {
            return InteractionResult.FAIL;
        }

        // Steps from the clicked block across the clicked face, so Bob spawns in the space beside
        // it. Clicking the top of a block at (10, 64, -3) targets (10, 65, -3), and the next line
        // centers him at (10.5, 65, -2.5), facing the placer's rotation with zero pitch.
        BlockPos target = context.m_8083_().m_121945_(context.m_43719_());
        bob.m_7678_(target.m_123341_() + 0.5D, target.m_123342_(), target.m_123343_() + 0.5D, context.m_7074_(), 0.0F);
        serverLevel.m_7967_(bob);

        Player player = context.m_43723_();
        // Only a server player triggers the campaign hook; with no player, Bob is still spawned.
        if (player instanceof ServerPlayer serverPlayer) {
            CampaignManager.bobPlaced(serverPlayer, bob);
        }

        // With no player the stack always shrinks by one; with a player, it shrinks only when the
        // abilities flag checked here is off.
        if (context.m_43723_() == null || !context.m_43723_().m_150110_().f_35937_) {
            context.m_43722_().m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * The item model's parent is builtin/entity, so the client draws the item with this renderer,
     * made once on first use.
     */
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private BobItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) renderer = new BobItemRenderer();
                return renderer;
            }
        });
    }

    /**
     * Registers no animation controllers, so GeckoLib has none to run for this item.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }
}
