// Stand-in for Forge's PacketDistributor: where a packet goes; the PLAYER target is one server player.
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    private PacketDistributor() {
    }

    public PacketTarget with(Supplier<T> target) { return new PacketTarget(); }

    public record PacketTarget() {
    }
}
