// Stand-in for Forge's NetworkRegistry: makes channels, refusing a version either side does not accept, and carries their packets to the client.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final List<Runnable> PENDING = new ArrayList<>();

    private NetworkRegistry() {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        String ours = version.get();
        if (!clientAccepts.test(ours) || !serverAccepts.test(ours)) throw new IllegalStateException("Channel " + name + " refuses version " + ours);
        return new SimpleChannel(name);
    }

    /** Queues one encoded packet's delivery to the client. */
    public static synchronized void queue(Runnable delivery) { PENDING.add(delivery); }

    /** Decodes and handles every queued packet on the client, in order. */
    public static void deliverAll() {
        List<Runnable> now;
        synchronized (NetworkRegistry.class) {
            now = new ArrayList<>(PENDING);
            PENDING.clear();
        }
        now.forEach(Runnable::run);
    }

    /** Whether a client is connected to receive packets (false on a dedicated server with no client part). */
    public static boolean clientConnected;
}
