// Stand-in for Minecraft's LevelChunk: the stand-in world is always loaded whole, so a chunk holds nothing.
package net.minecraft.world.level.chunk;

public record LevelChunk() {
}
