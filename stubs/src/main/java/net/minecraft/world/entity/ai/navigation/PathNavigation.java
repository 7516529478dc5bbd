// Stand-in for Minecraft's PathNavigation: walks the mob straight toward a point or an entity, without path finding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 goal;
    private Entity goalEntity;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean m_26519_(double x, double y, double z, double speed) {
        goal = new Vec3(x, y, z);
        goalEntity = null;
        this.speed = speed;
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) {
        goalEntity = entity;
        goal = entity.m_20182_();
        this.speed = speed;
        return true;
    }

    public void m_26573_() { goal = null; goalEntity = null; }

    public boolean m_26571_() { return goal == null; }

    /** Sets the mob's horizontal motion toward the goal, and stops within half a block of it. */
    public void m_7638_() {
        if (goalEntity != null) goal = goalEntity.m_6084_() ? goalEntity.m_20182_() : null;
        if (goal == null) return;
        double dx = goal.f_82479_ - mob.m_20185_(), dz = goal.f_82481_ - mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 0.5) {
            m_26573_();
            return;
        }
        double step = Math.min(distance, speed * mob.m_21133_(Attributes.f_22279_));
        mob.m_20334_(dx / distance * step, mob.m_20184_().f_82480_, dz / distance * step);
        mob.m_146922_((float) (Math.atan2(dz, dx) * 180 / Math.PI) - 90);
    }
}
