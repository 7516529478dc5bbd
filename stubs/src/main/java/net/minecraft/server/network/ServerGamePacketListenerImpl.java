// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; it keeps what was sent and prints a stopped sound.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import standin.game.Log;

public class ServerGamePacketListenerImpl {
    public final List<Packet> sent = new ArrayList<>();

    public void m_9829_(Packet packet) {
        sent.add(packet);
        if (packet instanceof ClientboundStopSoundPacket stop) Log.print("[sound] stop " + stop.name());
    }
}
