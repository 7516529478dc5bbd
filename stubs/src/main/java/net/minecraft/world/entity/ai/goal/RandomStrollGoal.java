// Stand-in for Minecraft's RandomStrollGoal: not part of the stand-in's mob AI, so it never runs.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class RandomStrollGoal extends Goal {
    public RandomStrollGoal(PathfinderMob mob, double speed) {}

    @Override public boolean m_8036_() { return false; }
}
