// Stand-in for Minecraft's Entity: position, rotation, motion with block collision, synced data and saving.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean noGravity;
    private boolean removed;
    private EntityDimensions dimensions;
    protected final SynchedEntityData f_19804_;
    public int f_19797_;
    public float f_19789_;
    public boolean f_19862_;
    private boolean onGround;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
    }

    protected void m_8097_() {
    }

    public void m_7350_(EntityDataAccessor<?> key) {
    }

    public EntityType<?> m_6095_() { return type; }

    public Level m_9236_() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public UUID m_20148_() { return uuid; }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    public float m_146908_() { return yRot; }

    public float m_146909_() { return xRot; }

    public void m_146922_(float yaw) { yRot = yaw; }

    public void m_146926_(float pitch) { xRot = pitch; }

    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public void m_7678_(double x, double y, double z, float yaw, float pitch) { m_6034_(x, y, z); yRot = yaw; xRot = pitch; }

    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20256_(Vec3 motion) { deltaMovement = motion; }

    public void m_20334_(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }

    public boolean m_20068_() { return noGravity; }

    public void m_20242_(boolean value) { noGravity = value; }

    public boolean m_20096_() { return onGround; }

    /** The unit vector the entity looks along, from its yaw and pitch. */
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** The horizontal direction nearest the entity's yaw. */
    public Direction m_6350_() {
        return switch (Math.floorMod(Math.round(yRot / 90F), 4)) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); }

    protected float m_6431_(Pose pose, EntityDimensions dimensions) { return dimensions.height() * 0.85F; }

    public void m_6210_() { dimensions = m_6972_(Pose.STANDING); }

    public float m_20205_() { return dimensions.width(); }

    public float m_20206_() { return dimensions.height(); }

    public double m_20188_() { return y + m_6431_(Pose.STANDING, dimensions); }

    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }

    public AABB m_20191_() { return boxAt(x, y, z); }

    private AABB boxAt(double px, double py, double pz) {
        double half = dimensions.width() / 2.0;
        return new AABB(px - half, py, pz - half, px + half, py + dimensions.height(), pz + half);
    }

    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }

    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean m_6084_() { return !removed; }

    public boolean m_213877_() { return removed; }

    public void m_146870_() { removed = true; }

    public boolean m_5833_() { return false; }

    public boolean m_6144_() { return false; }

    public boolean m_6094_() { return false; }

    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /**
     * Empty here, while Minecraft's base entity tick handles things such as fire, water and
     * falling out of the world.
     */
    public void m_8119_() {
    }

    /** Moves by the given offset, stopping along each axis where a colliding block is in the way. */
    public void m_6478_(Vec3 motion) {
        // Each axis either takes its whole step or none, so an entity stops short of a block
        // instead of sliding up to its face, and there is no stepping up onto blocks as in
        // Minecraft.
        double ny = y + motion.f_82480_;
        boolean blockedY = level.collides(boxAt(x, ny, z));
        if (!blockedY) y = ny;
        onGround = blockedY && motion.f_82480_ < 0;
        double nx = x + motion.f_82479_;
        boolean blockedX = level.collides(boxAt(nx, y, z));
        if (!blockedX) x = nx;
        double nz = z + motion.f_82481_;
        boolean blockedZ = level.collides(boxAt(x, y, nz));
        if (!blockedZ) z = nz;
        f_19862_ = blockedX || blockedZ;
        deltaMovement = new Vec3(blockedX ? 0 : motion.f_82479_, blockedY ? 0 : motion.f_82480_, blockedZ ? 0 : motion.f_82481_);
    }

    /** Pushes this entity away from another one it overlaps. */
    public void m_7334_(Entity other) {
        // Moves only this entity by a fixed 0.05 along the unit offset; Minecraft's push moves
        // both entities and scales the shove with how close they are.
        double dx = x - other.x, dz = z - other.z;
        double length = Math.max(0.01, Math.sqrt(dx * dx + dz * dz));
        m_20334_(deltaMovement.f_82479_ + dx / length * 0.05, deltaMovement.f_82480_, deltaMovement.f_82481_ + dz / length * 0.05);
    }

    /**
     * Motion is not saved here, and position and rotation are separate doubles rather than the
     * lists Minecraft writes.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128362_("UUID", uuid);
        tag.m_128347_("X", x); tag.m_128347_("Y", y); tag.m_128347_("Z", z);
        tag.m_128347_("Yaw", yRot); tag.m_128347_("Pitch", xRot);
        tag.m_128379_("NoGravity", noGravity);
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        uuid = tag.m_128342_("UUID");
        m_7678_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"), (float) tag.m_128459_("Yaw"), (float) tag.m_128459_("Pitch"));
        noGravity = tag.m_128471_("NoGravity");
        m_7378_(tag);
        m_6210_();
    }

    public void m_7380_(CompoundTag tag) {
    }

    public void m_7378_(CompoundTag tag) {
    }
}
