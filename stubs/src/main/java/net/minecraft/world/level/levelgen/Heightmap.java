// Stand-in for Minecraft's Heightmap: the kinds of column top the mod asks for.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {
    }

    /** MOTION_BLOCKING_NO_LEAVES: the top block that stops movement (the stand-in world has no leaves). */
    public enum Types { MOTION_BLOCKING_NO_LEAVES }
}
