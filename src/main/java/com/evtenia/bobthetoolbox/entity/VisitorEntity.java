/*
 * Drives a mob that is in one of three states held in synced flags: hidden (pinned to a saved
 * anchor point), chasing the nearest player within 96 blocks, or escaping from a threat for a
 * fixed number of ticks. setHiding and beginEscape switch between states and reset the escape
 * counter. Each tick either re-pins a hidden visitor or, on the server only, runs the escape or
 * chase logic, climbs when blocked and breaks blocks ahead. Player deaths caused by its attacks
 * are flagged and reported to CampaignManager, and all state is written to and restored from NBT.
 */
package com.evtenia.bobthetoolbox.entity;

import com.evtenia.bobthetoolbox.world.CampaignManager;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class VisitorEntity extends PathfinderMob implements GeoEntity {
    /**
     * HIDING defaults to true in the data setup below, so a freshly created visitor starts hidden;
     * CRAWLSPACE and ESCAPING default to false.
     */
    private static final EntityDataAccessor<Boolean> HIDING = SynchedEntityData.m_135353_(VisitorEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> CRAWLSPACE = SynchedEntityData.m_135353_(VisitorEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> ESCAPING = SynchedEntityData.m_135353_(VisitorEntity.class, EntityDataSerializers.f_135035_);
    /**
     * The escape countdown loaded into escapeTicks; at 20 ticks per second this is five seconds.
     */
    public static final int ESCAPE_DURATION_TICKS = 100;
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private int escapeTicks;
    /**
     * Starting at (1, 0) keeps the escape direction a unit vector even if no threat was ever seen.
     */
    private double escapeX = 1;
    private double escapeZ;
    private UUID escapeFromId;
    /**
     * Tells whether hiddenX/Y/Z hold a real anchor; the anchor is saved to NBT only when this is
     * set.
     */
    private boolean hiddenAnchorSet;
    private double hiddenX;
    private double hiddenY;
    private double hiddenZ;
    private boolean confirmedKill;

    public VisitorEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        m_21530_(); m_21557_(true); m_20242_(true);
    }

    public static AttributeSupplier.Builder attributes() { return m_21552_().m_22268_(Attributes.f_22276_, 1000).m_22268_(Attributes.f_22279_, 0.48).m_22268_(Attributes.f_22281_, 1000).m_22268_(Attributes.f_22277_, 96); }
    @Override
    protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(HIDING, true); f_19804_.m_135372_(CRAWLSPACE, false); f_19804_.m_135372_(ESCAPING, false); }
    @Override
    public void m_7350_(EntityDataAccessor<?> key) { super.m_7350_(key); if (HIDING.equals(key) || CRAWLSPACE.equals(key)) m_6210_(); }
    /**
     * Lower numbers win, so floating beats melee, which beats looking at players and strolling.
     */
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.25, false));
        f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 64));
        f_21345_.m_25352_(7, new RandomStrollGoal(this, 1));
    }
    @Override
    public void m_8119_() {
        // Pinning both before and after the parent tick means any movement that tick applies is
        // undone, and the early return skips chasing, climbing and block breaking while hidden.
        if (isHiding()) lockToHiddenPosition();
        super.m_8119_();
        if (isHiding()) { lockToHiddenPosition(); return; }
        // Targeting, escape and block breaking run only on the server.
        if (m_9236_().f_46443_) return;
        // Escaping drops any target; if tickEscape ended the escape the remaining steps are
        // skipped. Otherwise, every sixth tick, the nearest player within 96 blocks becomes the
        // target and is pathed to at speed 1.25.
        if (isEscaping()) { m_6710_(null); tickEscape(); if (!m_6084_()) return; } else if (f_19797_ % 6 == 0) { Player player = m_9236_().m_45930_(this, 96); if (player != null) { m_6710_(player); m_21573_().m_5624_(player, 1.25); } }
        // Push upward when blocked sideways so the visitor can climb over obstacles
        if (f_19862_) { Vec3 velocity = m_20184_(); m_20334_(velocity.f_82479_, Math.max(0.28, velocity.f_82480_), velocity.f_82481_); }
        if (f_19797_ % 6 == 0) breakForwardObstacles();
    }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public boolean m_6094_() { return false; }
    @Override
    public boolean m_6147_() { return !isHiding() && f_19862_ || super.m_6147_(); }
    public boolean isHiding() { return f_19804_.m_135370_(HIDING); }
    @Override
    public EntityDimensions m_6972_(Pose pose) { return isHiding() && isCrawlspace() ? EntityDimensions.m_20395_(0.9F, 0.9F) : super.m_6972_(pose); }
    @Override
    protected float m_6431_(Pose pose, EntityDimensions dimensions) { return isHiding() && isCrawlspace() ? 0.45F : super.m_6431_(pose, dimensions); }
    /**
     * Always ends any escape and stops motion; hiding takes the current position as the anchor
     * that lockToHiddenPosition pins to, while unhiding drops the anchor so the next hide captures
     * a fresh one.
     */
    public void setHiding(boolean value) { f_19804_.m_135381_(HIDING, value); f_19804_.m_135381_(ESCAPING, false); escapeTicks = 0; m_21557_(value); m_20242_(value); m_20256_(Vec3.f_82478_); m_21573_().m_26573_(); if (value) { hiddenX = m_20185_(); hiddenY = m_20186_(); hiddenZ = m_20189_(); hiddenAnchorSet = true; f_19789_ = 0.0F; m_6710_(null); } else { hiddenAnchorSet = false; } m_6210_(); }
    public boolean isCrawlspace() { return f_19804_.m_135370_(CRAWLSPACE); }
    public void setCrawlspace(boolean value) { f_19804_.m_135381_(CRAWLSPACE, value); m_6210_(); }
    public boolean isEscaping() { return f_19804_.m_135370_(ESCAPING); }
    public int getEscapeTicks() { return escapeTicks; }
    /**
     * setHiding(false) must run first because it clears ESCAPING and escapeTicks, which are set
     * right after it; a null threat keeps the previous escape direction.
     */
    public void beginEscape(Entity threat) { if (m_9236_().f_46443_) return; setHiding(false); f_19804_.m_135381_(ESCAPING, true); escapeTicks = ESCAPE_DURATION_TICKS; escapeFromId = threat == null ? null : threat.m_20148_(); m_6710_(null); m_21573_().m_26573_(); updateEscapeDirection(threat); }
    public void beginEscape() { beginEscape(m_9236_().m_45930_(this, 96)); }
    public boolean hasConfirmedKill() { return confirmedKill; }
    /**
     * Read-and-clear, so each kill is handed to a caller only once.
     */
    public boolean consumeConfirmedKill() { boolean result = confirmedKill; confirmedKill = false; return result; }
    @Override
    public boolean m_7327_(Entity target) { if (isHiding() || isEscaping()) return false; boolean livingBefore = target instanceof ServerPlayer before && !before.m_21224_(); boolean result = super.m_7327_(target); if (result && livingBefore && target instanceof ServerPlayer player && player.m_21224_()) { confirmedKill = true; CampaignManager.visitorKilled(player); } return result; }
    @Override
    public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128379_("Hiding", isHiding()); tag.m_128379_("Crawlspace", isCrawlspace()); tag.m_128379_("Escaping", isEscaping()); tag.m_128405_("EscapeTicks", escapeTicks); tag.m_128347_("EscapeX", escapeX); tag.m_128347_("EscapeZ", escapeZ); if (escapeFromId != null) tag.m_128362_("EscapeFrom", escapeFromId); if (hiddenAnchorSet) { tag.m_128379_("HiddenAnchor", true); tag.m_128347_("HiddenX", hiddenX); tag.m_128347_("HiddenY", hiddenY); tag.m_128347_("HiddenZ", hiddenZ); } }
    @Override
    public void m_7378_(CompoundTag tag) { super.m_7378_(tag); setCrawlspace(tag.m_128471_("Crawlspace")); setHiding(!tag.m_128441_("Hiding") || tag.m_128471_("Hiding")); if (tag.m_128471_("HiddenAnchor")) { hiddenX = tag.m_128459_("HiddenX"); hiddenY = tag.m_128459_("HiddenY"); hiddenZ = tag.m_128459_("HiddenZ"); hiddenAnchorSet = true; } if (tag.m_128471_("Escaping") && tag.m_128451_("EscapeTicks") > 0) { setHiding(false); f_19804_.m_135381_(ESCAPING, true); escapeTicks = tag.m_128451_("EscapeTicks"); escapeX = tag.m_128459_("EscapeX"); escapeZ = tag.m_128459_("EscapeZ"); if (tag.m_128403_("EscapeFrom")) escapeFromId = tag.m_128342_("EscapeFrom"); } }
    /**
     * Creates an anchor lazily when hiding began without setHiding, as with the default flag, then
     * repeats the stopping steps and moves back to the anchor on every call.
     */
    private void lockToHiddenPosition() { if (!hiddenAnchorSet) { hiddenX = m_20185_(); hiddenY = m_20186_(); hiddenZ = m_20189_(); hiddenAnchorSet = true; } m_21557_(true); m_20242_(true); m_21573_().m_26573_(); m_6710_(null); m_20256_(Vec3.f_82478_); f_19789_ = 0.0F; m_6034_(hiddenX, hiddenY, hiddenZ); }
    /**
     * On the last tick clears ESCAPING and ends with m_146870_. Otherwise it re-finds the threat
     * by UUID, re-aims, and every tenth tick or when navigation reports done paths to a point 12
     * blocks along the escape direction; if no path is planned it pushes at 0.42 horizontally,
     * keeping vertical speed. Yaw is atan2 in degrees minus 90, so direction (0, 1) gives yaw 0.
     */
    private void tickEscape() { if (--escapeTicks <= 0) { f_19804_.m_135381_(ESCAPING, false); m_146870_(); return; } m_6710_(null); Entity threat = escapeFromId == null || !(m_9236_() instanceof ServerLevel serverLevel) ? null : serverLevel.m_8791_(escapeFromId); updateEscapeDirection(threat); if (f_19797_ % 10 == 0 || m_21573_().m_26571_()) { boolean planned = m_21573_().m_26519_(m_20185_() + escapeX * 12, m_20186_(), m_20189_() + escapeZ * 12, 1.45); if (!planned) { Vec3 velocity = m_20184_(); m_20334_(escapeX * 0.42, velocity.f_82480_, escapeZ * 0.42); } } m_146922_((float) (Math.atan2(escapeZ, escapeX) * 180 / Math.PI) - 90); }
    /**
     * Points horizontally away from the threat: visitor at x=5, z=0 with threat at x=2, z=4 gives
     * (3, -4), length 5, direction (0.6, -0.8). If the two overlap within 0.001, the facing from
     * yaw is used instead.
     */
    private void updateEscapeDirection(Entity threat) { double outwardX = threat == null ? escapeX : m_20185_() - threat.m_20185_(); double outwardZ = threat == null ? escapeZ : m_20189_() - threat.m_20189_(); double length = Math.sqrt(outwardX * outwardX + outwardZ * outwardZ); if (length < 0.001) { double angle = Math.toRadians(m_146908_()); outwardX = -Math.sin(angle); outwardZ = Math.cos(angle); length = 1; } escapeX = outwardX / length; escapeZ = outwardZ / length; }
    // Destroys solid blocks in a player-sized volume just ahead of the movement direction
    private void breakForwardObstacles() { Vec3 direction; if (isEscaping()) direction = new Vec3(escapeX, 0, escapeZ); else if (m_5448_() != null) direction = new Vec3(m_5448_().m_20185_() - m_20185_(), 0, m_5448_().m_20189_() - m_20189_()); else { Vec3 look = m_20154_(); direction = new Vec3(look.f_82479_, 0, look.f_82481_); } if (direction.m_82556_() < 0.0001) return; direction = direction.m_82541_(); double centerX = m_20185_() + direction.f_82479_ * 0.9; double centerZ = m_20189_() + direction.f_82481_ * 0.9; AABB playerVolume = new AABB(centerX - 0.30, m_20186_() + 0.05, centerZ - 0.30, centerX + 0.30, m_20186_() + 1.85, centerZ + 0.30); for (BlockPos pos : BlockPos.m_121976_((int) Math.floor(playerVolume.f_82288_), (int) Math.floor(playerVolume.f_82289_), (int) Math.floor(playerVolume.f_82290_), (int) Math.floor(playerVolume.f_82291_), (int) Math.floor(playerVolume.f_82292_), (int) Math.floor(playerVolume.f_82293_))) { double ahead = (pos.m_123341_() + 0.5 - m_20185_()) * direction.f_82479_ + (pos.m_123343_() + 0.5 - m_20189_()) * direction.f_82481_; if (ahead <= 0.15) continue; BlockState state = m_9236_().m_8055_(pos); if (state.m_60795_() || state.m_60812_(m_9236_(), pos).m_83281_()) continue; float hardness = state.m_60800_(m_9236_(), pos); if (hardness >= 0 && hardness < 50) m_9236_().m_46953_(pos, true, this); } }
    /**
     * Hidden visitors loop hide1 in a crawlspace and hide2 elsewhere; all others loop run,
     * blending over 2 ticks.
     */
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) { controllers.add(new AnimationController<>(this, "main", 2, state -> state.setAndContinue(isHiding() ? RawAnimation.begin().thenLoop(isCrawlspace() ? "hide1" : "hide2") : RawAnimation.begin().thenLoop("run")))); }
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
