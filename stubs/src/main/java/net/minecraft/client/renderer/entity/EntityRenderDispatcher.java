// Stand-in for Minecraft's EntityRenderDispatcher: holds the camera orientation that entity renderers face.
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Quaternionf cameraOrientation = new Quaternionf();

    /** Turns the camera as the host does from the viewer's yaw and pitch, in degrees. */
    public void setCamera(float yaw, float pitch) {
        cameraOrientation.rotationYXZ((float) Math.toRadians(-yaw), (float) Math.toRadians(pitch), 0.0F);
    }

    public Quaternionf m_253208_() { return cameraOrientation; }
}
