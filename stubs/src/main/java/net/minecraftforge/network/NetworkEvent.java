// Stand-in for Forge's NetworkEvent.Context: the receiving side's context for one packet; queued work runs on the receiver's main thread.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent {
    public static class Context {
        /** The stand-in game delivers packets on its one main thread, so the work runs now. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean value) { }
    }
}
