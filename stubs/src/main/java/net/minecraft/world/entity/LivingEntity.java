// Stand-in for Minecraft's LivingEntity: health from its type's attributes, damage and death, pushing, gravity and movement each tick.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final AttributeSupplier attributes;
    private float health;
    private boolean sleeping;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = DefaultAttributes.m_22297_(type);
        health = (float) m_21133_(Attributes.f_22276_);
    }

    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20).m_22268_(Attributes.f_22279_, 0.7);
    }

    public double m_21133_(Attribute attribute) { return attributes.m_22245_(attribute); }

    public float m_21223_() { return health; }

    /**
     * This stub only floors health at zero, unlike Minecraft, which also caps it at the maximum
     * health.
     */
    public void m_21153_(float value) { health = Math.max(0, value); }

    public boolean m_21224_() { return health <= 0; }

    @Override public boolean m_6084_() { return super.m_6084_() && !m_21224_(); }

    /** Whether the entity may climb where it stands: blocked sideways, it then moves up. */
    public boolean m_6147_() { return false; }

    public boolean m_5803_() { return sleeping; }

    public void setSleeping(boolean value) { sleeping = value; }

    /**
     * This is always empty in this stub, unlike Minecraft, which returns the item in the main
     * hand.
     */
    public ItemStack m_21205_() { return ItemStack.f_41583_; }

    public ItemStack m_21206_() { return ItemStack.f_41583_; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // This stub has no armour and no short invulnerability after a hit, unlike Minecraft.
        if (m_21224_()) return false;
        m_21153_(health - amount);
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** Death: a mob is removed; a player waits for its respawn. */
    public void m_6667_(DamageSource source) {
    }

    /** True when nothing that collides stands between the two eye positions. */
    public boolean m_142582_(Entity other) {
        return m_9236_().m_45547_(new ClipContext(m_146892_(), other.m_146892_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_8107_();
    }

    /** One step of living: the AI, pushing, then gravity and movement. */
    public void m_8107_() {
        m_6140_();
        for (Entity other : m_9236_().entitiesIn(m_20191_())) {
            if (other != this && other.m_6094_()) m_7324_(other);
        }
        Vec3 motion = m_20184_();
        if (!m_20068_()) motion = motion.m_82520_(0, -0.08, 0);
        m_6478_(motion);
        Vec3 after = m_20184_();
        if (f_19862_ && m_6147_()) after = new Vec3(after.f_82479_, 0.2, after.f_82481_);
        // Friction is fixed in this stub, unlike Minecraft, which takes it from the block
        // underfoot.
        double friction = m_20096_() ? 0.546 : 0.91;
        m_20334_(after.f_82479_ * friction, after.f_82480_ * 0.98, after.f_82481_ * friction);
        if (m_20096_()) f_19789_ = 0;
    }

    protected void m_6140_() {
    }

    protected void m_7324_(Entity entity) { entity.m_7334_(this); }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("Health", health);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Health")) health = (float) tag.m_128459_("Health");
    }
}
