// Stand-in for Minecraft's Frustum: what the camera sees, taken as the points within the horizontal field of view
// (70 degrees high on an 854x480 window, about 51 degrees each side of the look direction) or within 2 blocks.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.entity.Entity;

public class Frustum {
    private static final double HALF_FOV_COS = Math.cos(Math.toRadians(51.0));
    private final double x;
    private final double z;
    private final double yaw;

    public Frustum(double x, double z, float yaw) {
        this.x = x;
        this.z = z;
        this.yaw = Math.toRadians(yaw);
    }

    public boolean isVisible(Entity entity) {
        double dx = entity.m_20185_() - x;
        double dz = entity.m_20189_() - z;
        double distance = Math.sqrt(dx * dx + dz * dz);
        return distance < 2.0 || -Math.sin(yaw) * dx + Math.cos(yaw) * dz >= distance * HALF_FOV_COS;
    }
}
