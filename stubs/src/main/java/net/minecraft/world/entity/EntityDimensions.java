// Stand-in for Minecraft's EntityDimensions: width and height of an entity's box.
package net.minecraft.world.entity;

public record EntityDimensions(float width, float height) {
    public static EntityDimensions m_20395_(float width, float height) { return new EntityDimensions(width, height); }
}
