/*
 * Plays the story from a fresh world through the Bob greeting, pickup, placement, log gathering
 * and nights. It also checks Bob holding his anchor, facing the player and refusing damage. It
 * gives BuildTaskTest and CampaignSavedDataTest their shared helpers: play, data, bob, hud,
 * clearInventory, row and placeBob. Several tests write data().ticks or data().crushed to reach a
 * point without waiting for it.
 */
package com.evtenia.bobthetoolbox.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenia.bobthetoolbox.GameFixture;
import com.evtenia.bobthetoolbox.entity.BobEntity;
import com.evtenia.bobthetoolbox.world.CampaignData.Stage;
import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.game.Game;

/** The story from a fresh world: greeting, pickup, placing Bob, gathering, nights, and Bob himself. */
class StoryTest {
    /**
     * The sound line logged when the player grabs Bob.
     */
    static final String GRAB = "[sound] bobthetoolbox:grab";

    static List<String> play(String... lines) { return GameFixture.play(lines); }

    static CampaignData data() { return CampaignData.get(GameFixture.game().server.m_129783_()); }

    static BobEntity bob() {
        // Returns the first BobEntity for which m_213877_ is false, or null when none is present.
        for (Entity e : GameFixture.game().server.m_129783_().entities()) if (e instanceof BobEntity b && !b.m_213877_()) return b;
        return null;
    }

    static boolean hud(List<String> out, String text) {
        // Requires a space before the text, so only the HUD line's trailing text must match,
        // whatever colour comes before it.
        return out.stream().anyMatch(l -> l.startsWith("[hud]") && l.endsWith(" " + text));
    }

    static void clearInventory() {
        Inventory inv = GameFixture.game().player.m_150109_();
        // Puts ItemStack.f_41583_ into every slot below m_6643_.
        for (int i = 0; i < inv.m_6643_(); i++) inv.m_6836_(i, ItemStack.f_41583_);
    }

    /** n placements in a row along x, on top of the floor. */
    static String[] row(int n, int x, int z) {
        // For example, row(3, 10, 3) gives place 10 63 3, place 11 63 3 and place 12 63 3.
        return IntStream.range(0, n).mapToObj(i -> "place " + (x + i) + " 63 " + z).toArray(String[]::new);
    }

    /** A fresh world played to the Bob item placed on (0, 63, 10). */
    static List<String> placeBob() {
        GameFixture.fresh();
        // Returns only the lines logged by these five commands, not by the fresh start.
        return play("tp 0.5 64 17.5", "wait 240", "use", "select 0", "place 0 63 10");
    }

    @Test
    void bobWaitsInViewAndGreetsAPlayerWithinFiveBlocks() {
        Game g = GameFixture.fresh();
        // Bob starts about 20 blocks (plus or minus 1) from the player, too far for the greeting,
        // which plays only once the player moves to 0.5, 64, 17.5.
        assertEquals(20, Math.sqrt(bob().m_20280_(g.player)), 1);
        assertFalse(play("wait 30").contains("[sound] bobthetoolbox:hellothere"));
        assertTrue(play("tp 0.5 64 17.5", "wait 30").contains("[sound] bobthetoolbox:hellothere"));
        // Waits exactly until data().ticks reaches 80, computing the wait from the current value.
        assertTrue(play("wait " + (80 - data().ticks)).contains("[sound] bobthetoolbox:inventorybob"));
        play("wait 40");
        assertEquals(Stage.PICKUP_READY, data().stage);

        GameFixture.fresh();
        // With the player far away and facing 90, Bob stays at z 20.5 through tick 299. On tick
        // 300 he moves to 180.5, 0.5, which is 20 blocks along x from the player.
        play("tp 200.5 64 0.5", "look 90 0", "wait 299");
        assertEquals(20.5, bob().m_20189_());
        play("wait 1");
        assertEquals(180.5, bob().m_20185_());
        assertEquals(0.5, bob().m_20189_());
    }

    @Test
    void bobIsPickedUpAfterTheTalkAndTakenBackAtNight() {
        GameFixture.fresh();
        play("tp 0.5 64 17.5", "wait 150");
        assertEquals(Stage.PICKUP_READY, data().stage);
        // Using Bob right after the greeting talk does not grab him. After 80 more ticks the same
        // use does, and the Bob item goes to slot 0.
        assertFalse(play("use").contains(GRAB));
        List<String> out = play("wait 80", "use", "inv");
        assertTrue(out.containsAll(List.of(GRAB, "[inv] 0: 1 bobthetoolbox:bobthetoolbox")), out.toString());
        assertEquals(Stage.CARRIED, data().stage);
        assertNull(bob());
        // Night puts a carried Bob back into the world and takes the item from the inventory.
        play("time night", "wait 1");
        assertEquals(Stage.PICKUP_READY, data().stage);
        assertNotNull(bob());
        assertEquals(List.of(), play("inv"));
    }

    @Test
    void theBobItemPlacesBobInTheOverworldOnly() {
        GameFixture.fresh();
        // In the nether the placement does nothing, and the item and stage stay as they were.
        play("tp 0.5 64 17.5", "wait 240", "use", "dimension the_nether", "select 0", "place 0 63 10");
        assertEquals(List.of("[inv] 0: 1 bobthetoolbox:bobthetoolbox"), play("inv"));
        assertEquals(Stage.CARRIED, data().stage);
        List<String> out = play("dimension overworld", "place 0 63 10");
        assertTrue(out.containsAll(List.of("[sound] bobthetoolbox:drop", "[sound] bobthetoolbox:letsgetstarted")), out.toString());
        assertEquals(Stage.PLACED_START, data().stage);
        // Placed in the overworld on 0 63 10, Bob stands at the block centre above it, and the
        // item is used up.
        assertEquals(List.of(0.5, 64.0, 10.5), List.of(bob().m_20185_(), bob().m_20186_(), bob().m_20189_()));
        assertEquals(List.of(), play("inv"));
    }

    @Test
    void gatheringCountsTenLogsThenBobWarnsNearby() {
        GameFixture.fresh();
        // Logs fill z 0..10 at x 5 and y 64. Breaking the floor block below does not count.
        play("tp 0.5 64 17.5", "/bobthetoolbox event gather", "fill 5 64 0 5 64 10 oak_log", "break 5 63 0");
        assertTrue(hud(play("wait 1"), "GATHER YOUR RESOURCES."));
        assertEquals(0, data().count);
        play(IntStream.range(0, 11).mapToObj(z -> "break 5 64 " + z).toArray(String[]::new));
        // Eleven logs are broken, but the count stops at 10.
        assertEquals(10, data().count);
        assertTrue(play("wait 1").contains("[sound] bobthetoolbox:bobalarm"));
        assertEquals(Stage.VISIT_1_WARNING, data().stage);
    }

    @Test
    void nightsRemoveBobAfterTheFirstVisitAndTheRewardWaitsForDay() {
        GameFixture.fresh();
        // During OAK_500, night removes Bob and day brings him back.
        play("/bobthetoolbox event oak500", "time night", "wait 1");
        assertNull(bob());
        play("time day", "wait 1");
        assertNotNull(bob());

        play("time night", "/bobthetoolbox event visit2_reward");
        data().ticks = 1199;
        // At night the reward line plays when ticks pass 1199. When the player is sleeping, the
        // same tick does not play it and the stage holds until day, which then moves on to the
        // approach.
        assertTrue(play("wait 1").contains("[sound] bobthetoolbox:congratulations_bob2"));
        data().ticks = 1199;
        assertFalse(play("sleep on", "wait 1").contains("[sound] bobthetoolbox:congratulations_bob2"));
        assertEquals(Stage.VISIT_2_REWARD, data().stage);
        play("time day", "wait 1");
        assertEquals(Stage.WAIT_2000_APPROACH, data().stage);
    }

    @Test
    void bobKeepsHisAnchorFacesThePlayerAndIgnoresHarm() {
        GameFixture.fresh();
        play("wait 1");
        BobEntity bob = bob();
        bob.m_6034_(5, 70, 5);
        bob.m_20334_(1, 1, 1);
        // Bob was moved with m_6034_ and given velocity with m_20334_, yet after these ticks he is
        // back at his anchor 0.5, 64, 20.5.
        play("tp 0.5 64 20.5", "wait 1", "tp 6.5 64 20.5", "wait 1");
        assertEquals(List.of(0.5, 64.0, 20.5), List.of(bob.m_20185_(), bob.m_20186_(), bob.m_20189_()));
        // After the player moves to 6.5, the value from m_146908_ is -90, turning Bob toward the
        // player.
        assertEquals(-90, bob.m_146908_(), 0.01);
        // A 50-point DamageSource is refused, and m_21223_ stays at 1000.
        assertFalse(bob.m_6469_(new DamageSource(), 50));
        assertEquals(1000, bob.m_21223_());
        play("tp 500 64 500", "wait 1");
        // Bob is not removed when the player goes 500 blocks away.
        assertFalse(bob.m_213877_());
        data().crushed = true;
        // With crushed set in the campaign data, the player coming near shows Bob crushed and
        // talking.
        play("tp 0.5 64 17.5", "wait 30");
        assertTrue(bob.isCrushed() && bob.isTalking());
    }
}
