// Stand-in for Minecraft's LevelChunk: the stand-in world is always loaded whole, so a chunk is only its position.
package net.minecraft.world.level.chunk;

public record LevelChunk(int x, int z) {
}
