// Stand-in for Minecraft's GoalSelector: runs each goal that can run, in priority order.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoalSelector {
    private final List<Goal> goals = new ArrayList<>();
    private final List<Integer> priorities = new ArrayList<>();
    private final Set<Goal> running = new HashSet<>();

    public void m_25352_(int priority, Goal goal) {
        int at = 0;
        while (at < priorities.size() && priorities.get(at) <= priority) at++;
        goals.add(at, goal);
        priorities.add(at, priority);
    }

    /**
     * Every goal that can start runs here, unlike Minecraft, where goals sharing a control flag
     * exclude each other.
     */
    public void m_25373_() {
        for (Goal goal : goals) {
            if (running.contains(goal) && !goal.m_8045_()) {
                goal.m_8041_();
                running.remove(goal);
            } else if (!running.contains(goal) && goal.m_8036_()) {
                goal.m_8056_();
                running.add(goal);
            }
            if (running.contains(goal)) goal.m_8037_();
        }
    }
}
