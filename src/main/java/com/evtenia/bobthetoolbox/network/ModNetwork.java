/*
 * Sets up one Forge channel that carries a single message type from the server to one chosen
 * client: a string, a colour int, a tick count and an intro flag, handed to ClientState on the
 * client. init must run before send so that discriminator 0 and its codec are registered.
 */
package com.evtenia.bobthetoolbox.network;

import com.evtenia.bobthetoolbox.BobTheToolbox;
import com.evtenia.bobthetoolbox.client.ClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    private static final String VERSION = "1";
    /**
     * Both acceptance predicates compare against the same "1", so a peer reporting any other
     * channel version is refused.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(BobTheToolbox.id("main"), () -> VERSION, VERSION::equals, VERSION::equals);

    public static void init() {
        CHANNEL.messageBuilder(ClientStatePacket.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ClientStatePacket::encode).decoder(ClientStatePacket::decode).consumerMainThread(ClientStatePacket::handle).add();
    }

    public static void send(ServerPlayer player, ClientStatePacket packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public record ClientStatePacket(String text, int color, int deepfriedTicks, boolean showIntro) {
        /**
         * decode must read the four fields in exactly this order, with the same 256 bound for the
         * string, because the buffer carries no field names.
         */
        static void encode(ClientStatePacket packet, FriendlyByteBuf buf) {
            buf.m_130072_(packet.text, 256);
            buf.writeInt(packet.color);
            buf.m_130130_(packet.deepfriedTicks);
            buf.writeBoolean(packet.showIntro);
        }

        static ClientStatePacket decode(FriendlyByteBuf buf) {
            return new ClientStatePacket(buf.m_130136_(256), buf.readInt(), buf.m_130242_(), buf.readBoolean());
        }

        static void handle(ClientStatePacket packet, Supplier<NetworkEvent.Context> context) {
            // ClientState.accept is queued with enqueueWork rather than called here, and the
            // packet is marked handled right after queuing.
            context.get().enqueueWork(() -> ClientState.accept(packet));
            context.get().setPacketHandled(true);
        }
    }
}
