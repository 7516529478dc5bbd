// Stand-in for Minecraft's LookAtPlayerGoal: not part of the stand-in's mob AI, so it never runs.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float range) {}

    @Override public boolean m_8036_() { return false; }
}
