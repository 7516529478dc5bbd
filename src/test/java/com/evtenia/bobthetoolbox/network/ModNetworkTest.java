package com.evtenia.bobthetoolbox.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

class ModNetworkTest {
    @Test
    void packetSurvivesEncodeAndDecode() {
        ModNetwork.ClientStatePacket sent = new ModNetwork.ClientStatePacket("5 MINUTES\nUNTIL VISITATION", 0xAA0000, 100, true);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        ModNetwork.ClientStatePacket.encode(sent, buf);
        assertEquals(sent, ModNetwork.ClientStatePacket.decode(new FriendlyByteBuf(buf.array())));
    }

    @Test
    void textLongerThanTheBoundIsRefused() {
        ModNetwork.ClientStatePacket sent = new ModNetwork.ClientStatePacket("x".repeat(257), 0, 0, false);
        assertThrows(RuntimeException.class, () -> ModNetwork.ClientStatePacket.encode(sent, new FriendlyByteBuf()));
    }
}
