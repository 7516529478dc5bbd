// Stand-in for Forge's SimpleChannel: messages with an id, an encoder, a decoder and a handler; a sent message is encoded, then decoded and handled on the client.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    /**
     * The direction is ignored here; in Forge it limits which side may receive the message.
     */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) { return new MessageBuilder<>(this, type, id); }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> spec = (Message<M>) byType.get(message.getClass());
        if (spec == null) throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(spec.id());
        spec.encoder().accept(message, buf);
        byte[] bytes = buf.array();
        if (NetworkRegistry.clientConnected) NetworkRegistry.queue(() -> receive(bytes));
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(byte[] bytes) {
        FriendlyByteBuf buf = new FriendlyByteBuf(bytes);
        Message<M> spec = (Message<M>) byId.get(buf.m_130242_());
        M message = spec.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context();
        spec.consumer().accept(message, () -> context);
    }

    public record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                             BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id) {
            this.channel = channel; this.type = type; this.id = id;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) { this.consumer = consumer; return this; }

        public void add() {
            Message<M> message = new Message<>(id, encoder, decoder, consumer);
            if (channel.byId.putIfAbsent(id, message) != null) throw new IllegalStateException("Duplicate message id " + id);
            channel.byType.put(type, message);
        }
    }

    /** The messages registered on this channel, by id (for the stand-in game and tests). */
    public Map<Integer, Message<?>> messages() { return byId; }
}
