/*
 * Drives the client HUD through played lines and checks the "[hud]" draw lines. It covers the task
 * text in two centred lines, the error text in red, a clear when the task text is emptied, and the
 * client state reset on logout. Each text line is drawn twice: first the shadow in 0x55000000 one
 * pixel right and down, then the text itself, as at x=80 y=75 and then x=79 y=74. It also checks
 * that the deepfried timer keeps the larger value and counts down.
 */
package com.evtenia.bobthetoolbox.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenia.bobthetoolbox.GameFixture;
import com.evtenia.bobthetoolbox.network.ModNetwork;
import com.evtenia.bobthetoolbox.world.CampaignData;
import java.util.List;
import org.junit.jupiter.api.Test;
import standin.game.Game;

class ClientHudTest {
    private static List<String> hud(String... lines) {
        return GameFixture.play(lines).stream().filter(l -> l.startsWith("[hud]")).toList();
    }

    @Test
    void hudDrawsTheTaskTextCentredWithItsShadowAndClearsOnLogout() {
        Game game = GameFixture.fresh();
        assertEquals(List.of("[hud] x=80 y=75 color=0x55000000 5 MINUTES", "[hud] x=79 y=74 color=0xFFFFFF 5 MINUTES",
                "[hud] x=59 y=85 color=0x55000000 UNTIL VISITATION", "[hud] x=58 y=84 color=0xFFFFFF UNTIL VISITATION"),
                hud("/bobthetoolbox event visit1_countdown", "wait 1"));
        // With errorTicks set, the next frame draws only the error line and its shadow, in
        // 0xAA0000.
        CampaignData.get(game.player.m_284548_()).errorTicks = 50;
        assertEquals(List.of("[hud] x=26 y=85 color=0x55000000 MUST BUILD VALID CRAWLSPACE", "[hud] x=25 y=84 color=0xAA0000 MUST BUILD VALID CRAWLSPACE"),
                hud("/bobthetoolbox set_count 3", "wait 1"));
        // A packet with an empty task text makes the next frame draw a single clear line.
        ClientState.accept(new ModNetwork.ClientStatePacket("", 0xFFFFFF, 100, false));
        assertEquals(List.of("[hud] (clear)"), hud("wait 1"));
        ClientState.taskText = "STILL HERE";
        // hud is called here only to play the lines; logout must reset the client state even after
        // the task text was set by hand.
        hud("logout", "wait 1");
        assertEquals("", ClientState.taskText);
        assertEquals(0, ClientState.deepfriedTicks);
        assertFalse(DeepfriedTextureController.isActive());
        // Logs back in so that later tests on the shared game have a player again.
        hud("login");
    }

    @Test
    void theDeepfriedTimerKeepsTheLargerValueAndCountsDownOncePerTick() {
        ClientState.deepfriedTicks = 0;
        GameFixture.play("wait 1");
        // The second packet's 10 is lower than the 100 already held, so the timer stays at 100;
        // three waits then take it to 97.
        ClientState.accept(new ModNetwork.ClientStatePacket("", 0xFFFFFF, 100, false));
        ClientState.accept(new ModNetwork.ClientStatePacket("", 0xFFFFFF, 10, false));
        assertEquals(100, ClientState.deepfriedTicks);
        GameFixture.play("wait 3");
        assertEquals(97, ClientState.deepfriedTicks);
        assertTrue(DeepfriedTextureController.isActive());
        // From 1, a single tick reaches 0 and the controller turns inactive.
        ClientState.deepfriedTicks = 1;
        GameFixture.play("wait 1");
        assertEquals(0, ClientState.deepfriedTicks);
        assertFalse(DeepfriedTextureController.isActive());
    }
}
