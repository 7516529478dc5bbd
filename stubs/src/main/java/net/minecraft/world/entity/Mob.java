// Stand-in for Minecraft's Mob: goals, navigation, a target, the no-AI and persistence flags, melee hits and despawning far away.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector f_21345_ = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (!level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() { return m_21183_().m_22268_(Attributes.f_22277_, 16).m_22268_(Attributes.f_22281_, 2); }

    protected void m_8099_() {
    }

    public PathNavigation m_21573_() { return navigation; }

    public LivingEntity m_5448_() { return target; }

    public void m_6710_(LivingEntity target) { this.target = target; }

    public void m_21557_(boolean value) { noAi = value; }

    public void m_21530_() { persistenceRequired = true; }

    public boolean m_6785_(double distanceToClosestPlayer) { return true; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Player nearest = m_9236_().m_45930_(this, -1);
        // This stub despawns only beyond 128 blocks, unlike Minecraft, which also despawns at
        // random between 32 and 128.
        if (!persistenceRequired && nearest != null && m_6785_(m_20280_(nearest)) && m_20280_(nearest) > 128 * 128) m_146870_();
    }

    @Override
    protected void m_6140_() {
        if (noAi) return;
        f_21345_.m_25373_();
        navigation.m_7638_();
    }

    /** Hits the target for this mob's attack damage. */
    public boolean m_7327_(Entity target) {
        return target.m_6469_(new DamageSource(), (float) m_21133_(Attributes.f_22281_));
    }

    @Override
    public void m_6667_(DamageSource source) { m_146870_(); }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return m_6071_(player, hand); }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("NoAI", noAi);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        noAi = tag.m_128471_("NoAI");
        persistenceRequired = tag.m_128471_("PersistenceRequired");
    }
}
