// Stand-in for Minecraft's MeleeAttackGoal: walks to the target and hits it once a second when in reach.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;
    private int cooldown;

    /**
     * This stub ignores followWithoutSight, unlike Minecraft, which uses it to keep chasing a
     * target out of sight.
     */
    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followWithoutSight) {
        this.mob = mob;
        this.speed = speed;
    }

    @Override public boolean m_8036_() { return mob.m_5448_() != null && mob.m_5448_().m_6084_(); }

    @Override public void m_8056_() { mob.m_21573_().m_5624_(mob.m_5448_(), speed); }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        if (mob.f_19797_ % 5 == 0) mob.m_21573_().m_5624_(target, speed);
        cooldown = Math.max(0, cooldown - 1);
        double reach = mob.m_20205_() * 2 * mob.m_20205_() * 2 + target.m_20205_();
        if (cooldown == 0 && mob.m_20280_(target) <= reach) {
            cooldown = 20;
            mob.m_7327_(target);
        }
    }
}
