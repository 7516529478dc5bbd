/*
 * A stationary, damage-proof mob that the campaign drives. Each server tick it is pinned to a
 * saved anchor point and handed to CampaignManager.tickBob, and server-side right-clicks from
 * players go to CampaignManager.interactBob. Two booleans, talking and crushed, live in synced
 * entity data so client and server agree on them. Both flags and the anchor are written to NBT and
 * read back, so the pin point survives a reload.
 */
package com.evtenia.bobthetoolbox.entity;

import com.evtenia.bobthetoolbox.world.CampaignManager;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class BobEntity extends PathfinderMob {
    /**
     * Both flags are registered against BobEntity and start false in the data definition below;
     * the setters write through to this data rather than to plain fields.
     */
    private static final EntityDataAccessor<Boolean> TALKING = SynchedEntityData.m_135353_(BobEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> CRUSHED = SynchedEntityData.m_135353_(BobEntity.class, EntityDataSerializers.f_135035_);

    /**
     * False until the first tick records a position, so a freshly spawned Bob anchors wherever he
     * was placed.
     */
    private boolean anchorSet;
    private double anchorX;
    private double anchorY;
    private double anchorZ;

    public BobEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_21557_(true);
        this.m_20242_(true);
        this.m_21530_();
    }

    public static AttributeSupplier.Builder attributes() {
        return m_21552_()
            .m_22268_(Attributes.f_22276_, 1000.0D)
            .m_22268_(Attributes.f_22279_, 0.0D);
    }

    @Override
    protected void m_8097_() {
        // Super must run first so the base entries exist before these two are added.
        super.m_8097_();
        this.f_19804_.m_135372_(TALKING, false);
        this.f_19804_.m_135372_(CRUSHED, false);
    }

    @Override
    public void m_8119_() {
        // Pin Bob to the spot where he first ticked
        if (!anchorSet) {
            anchorX = this.m_20185_();
            anchorY = this.m_20186_();
            anchorZ = this.m_20189_();
            anchorSet = true;
        }
        // The position is restored both before and after the super tick, and motion is zeroed, so
        // anything the base tick applies is undone within the same tick. Bob ends every tick
        // exactly at the anchor.
        this.m_6034_(anchorX, anchorY, anchorZ);
        super.m_8119_();
        this.m_20334_(0.0D, 0.0D, 0.0D);
        this.m_6034_(anchorX, anchorY, anchorZ);
        this.f_19789_ = 0.0F;
        // Campaign logic runs only on the server side of the level.
        if (!this.m_9236_().f_46443_) {
            CampaignManager.tickBob(this);
        }
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (!this.m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer) {
            return CampaignManager.interactBob(this, serverPlayer);
        }
        // The client side and non-ServerPlayer interactions land here and get the sided success
        // result; campaign handling happens only in the branch above.
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Every damage source and amount is refused, so Bob can't be hurt or killed.
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7324_(Entity entity) {
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        // Answers false at any distance, so he is never removed for being far from players.
        return false;
    }

    public boolean isTalking() {
        return this.f_19804_.m_135370_(TALKING);
    }

    public void setTalking(boolean talking) {
        this.f_19804_.m_135381_(TALKING, talking);
    }

    public boolean isCrushed() {
        return this.f_19804_.m_135370_(CRUSHED);
    }

    public void setCrushed(boolean crushed) {
        this.f_19804_.m_135381_(CRUSHED, crushed);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Talking", isTalking());
        tag.m_128379_("Crushed", isCrushed());
        tag.m_128379_("AnchorSet", anchorSet);
        tag.m_128347_("AnchorX", anchorX);
        tag.m_128347_("AnchorY", anchorY);
        tag.m_128347_("AnchorZ", anchorZ);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        setTalking(tag.m_128471_("Talking"));
        setCrushed(tag.m_128471_("Crushed"));
        // Anchor coordinates are read only when the flag was saved as true. Otherwise they stay
        // zero, and the next tick re-anchors from the loaded position.
        anchorSet = tag.m_128471_("AnchorSet");
        if (anchorSet) {
            anchorX = tag.m_128459_("AnchorX");
            anchorY = tag.m_128459_("AnchorY");
            anchorZ = tag.m_128459_("AnchorZ");
        }
    }
}
