// Stand-in for Minecraft's ClientboundSetChunkCacheRadiusPacket: tells the client its view distance (not kept: the stand-in client loads the world whole).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetChunkCacheRadiusPacket() implements Packet {
    public ClientboundSetChunkCacheRadiusPacket(int radius) { this(); }
}
