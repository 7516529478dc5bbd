// Stand-in for Minecraft's ClientboundSetChunkCacheRadiusPacket: tells the client its view distance.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetChunkCacheRadiusPacket(int radius) implements Packet {
}
