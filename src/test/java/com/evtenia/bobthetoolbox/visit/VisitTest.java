/*
 * Plays each visit from its event command through countdown, search, find or chase, reward and the
 * looping visits. Each check looks at the output lines ([sound], [hud], [chat]) that
 * GameFixture.play returns and at the CampaignData stage. Its static helpers are also used by
 * HideSpotTest. Tests write CampaignData fields such as ticks, visitTicks and
 * searchEarliestAttackMillis directly, to jump to a boundary instead of waiting for it.
 */
package com.evtenia.bobthetoolbox.visit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenia.bobthetoolbox.GameFixture;
import com.evtenia.bobthetoolbox.client.ClientState;
import com.evtenia.bobthetoolbox.entity.BobEntity;
import com.evtenia.bobthetoolbox.entity.VisitorEntity;
import com.evtenia.bobthetoolbox.world.CampaignData;
import com.evtenia.bobthetoolbox.world.CampaignData.Stage;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetChunkCacheRadiusPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** The visits played from the start: countdowns, searches, finds, chases, rewards, jungle, loop. */
class VisitTest {
    /**
     * Returns the lines logged while the fixture runs the given commands in order.
     */
    static List<String> play(String... lines) { return GameFixture.play(lines); }

    /**
     * The ServerLevel that m_129783_ gives from the fixture's server; CampaignData and entity
     * lookups both go through it.
     */
    static ServerLevel level() { return GameFixture.game().server.m_129783_(); }

    static CampaignData data() { return CampaignData.get(level()); }

    static <T extends Entity> T find(Class<T> type) {
        // Returns the first entity of the type for which m_213877_ is false, in the level's
        // iteration order, and returns null when none matches.
        for (Entity e : level().entities()) if (type.isInstance(e) && !e.m_213877_()) return type.cast(e);
        return null;
    }

    static VisitorEntity visitor() { return find(VisitorEntity.class); }

    static List<Double> pos(Entity e) { return List.of(e.m_20185_(), e.m_20186_(), e.m_20189_()); }

    /**
     * Builds a tp command that puts the player at the entity's position shifted by dx and dz,
     * keeping its second coordinate. The distances in these tests are therefore offsets from the
     * player to the entity.
     */
    static String tpBy(Entity e, double dx, double dz) { return "tp " + (e.m_20185_() + dx) + " " + e.m_20186_() + " " + (e.m_20189_() + dz); }

    /**
     * Matches when a line starts with [hud] and ends with the given text, so the colour part and
     * the text must together form the line's tail.
     */
    static boolean hud(List<String> out, String colorAndText) { return out.stream().anyMatch(l -> l.startsWith("[hud]") && l.endsWith(colorAndText)); }

    @Test
    void aCountdownShowsMinutesTurnsRedAtSixtySecondsAndStartsTheSearch() {
        GameFixture.fresh();
        play("/bobthetoolbox event visit1_countdown", "wait 1");
        data().ticks = 19;
        // visitTicks starts at 1202, and the two single-tick waits step it toward 1200, which is
        // 60 seconds at 20 ticks per second. The first wait shows white 2 MINUTES and the second
        // dark red 1 MINUTE. Resetting ticks to 19 before each wait puts both waits at the same
        // point of ticks.
        data().visitTicks = 1202;
        assertTrue(hud(play("wait 1"), "color=0xFFFFFF 2 MINUTES"));
        data().ticks = 19;
        List<String> out = play("wait 1");
        assertTrue(hud(out, "color=0xAA0000 1 MINUTE") && hud(out, "color=0xAA0000 UNTIL VISITATION"));

        play("/bobthetoolbox event visit2_countdown");
        // The visit 2 countdown is 3600 ticks, three minutes at 20 ticks per second.
        assertEquals(3600, data().visitTicks);
        out = play("/bobthetoolbox skip", "wait 1");
        assertTrue(out.contains("[sound] bobthetoolbox:countdown_start2") && out.contains("[hud] (clear)"));
    }

    @Test
    void theSearchHidesOneStillVisitorInAHouseAndRemovesBob() {
        GameFixture.fresh();
        List<String> out = play("/bobthetoolbox event visit1_search", "wait 1");
        assertTrue(out.contains("[sound] bobthetoolbox:countdown_start"));
        assertNull(find(BobEntity.class));
        VisitorEntity v = visitor();
        BlockPos at = v.m_20183_();
        assertTrue(v.isHiding());
        // After 40 ticks the hiding visitor has neither moved nor gained a value from m_5448_.
        play("wait 40");
        assertEquals(at, v.m_20183_());
        assertNull(v.m_5448_());
        assertEquals(1, level().entities().stream().filter(e -> e instanceof VisitorEntity).count());

        play("/bobthetoolbox event visit2_search");
        assertTrue(visitor().isCrawlspace());
        // A crawlspace visitor reports 0.9 from both m_20205_ and m_20206_.
        assertEquals(List.of(0.9F, 0.9F), List.of(visitor().m_20205_(), visitor().m_20206_()));
    }

    @Test
    void aFoundVisitorFleesAndVanishesThenTheFirstRewardFollows() {
        GameFixture.fresh();
        play("/bobthetoolbox event visit1_search", "wait 1");
        VisitorEntity v = visitor();
        double startX = v.m_20185_();
        // The player 3.4 blocks away is within the 3.5 range, so the find sound plays and the
        // countdown sound is stopped.
        List<String> out = play(tpBy(v, 3.4, 0), "wait 1");
        assertTrue(out.contains("[sound] bobthetoolbox:foundvisitor") && out.contains("[sound] stop bobthetoolbox:countdown_start"));
        assertEquals(Stage.VISIT_1_FOUND, data().stage);
        assertTrue(ClientState.deepfriedTicks >= 99);
        play("wait 20");
        // After 20 ticks the visitor has moved more than 10 blocks toward lower values on the axis
        // the player was offset along, which is away from the player.
        assertTrue(v.isEscaping() && v.m_20185_() < startX - 10);
        play("wait 79");
        assertFalse(v.m_213877_());
        // The visitor is removed on exactly the 100th tick after the find (20 + 79 + 1), the same
        // tick the success and reward sounds play.
        out = play("wait 1");
        assertTrue(v.m_213877_() && out.contains("[sound] bobthetoolbox:success") && out.contains("[sound] bobthetoolbox:congratulations_bob1"));
        BobEntity bob = find(BobEntity.class);
        BlockPos player = GameFixture.game().player.m_20183_();
        // Bob appears at the player's position offset by (0, 0, -2) through m_7918_.
        assertEquals(player.m_7918_(0, 0, -2), bob.m_20183_());
        play("wait 100");
        // Slot 0 receives Items.f_42503_ 100 ticks into the reward.
        assertEquals(Items.f_42503_, GameFixture.game().player.m_150109_().m_8020_(0).m_41720_());
        play("wait 122");
        assertEquals(Stage.LESSON_2, data().stage);
    }

    @Test
    void theSearchFailsOnlyWhenTheTickDeadlineAndTheWallClockHaveBothPassed() {
        GameFixture.fresh();
        play("/bobthetoolbox event visit1_search", "wait 400");
        data().searchEarliestAttackMillis = 0;
        // Zeroing the wall-clock field before the tick deadline passes makes countdown0 play
        // within these 83 ticks, and that step pushes the field at least 2000 ms past the current
        // time.
        assertTrue(play("wait 83").contains("[sound] bobthetoolbox:countdown0"));
        assertTrue(data().searchEarliestAttackMillis >= System.currentTimeMillis() + 2000);
        play("wait 60");
        // The tick deadline has passed, but the millisecond time has not, so 60 more ticks still
        // do not start the chase.
        assertEquals(Stage.VISIT_1_SEARCH, data().stage);
        data().searchEarliestAttackMillis = 0;
        // Clearing the millisecond time again lets the very next tick start the chase.
        assertTrue(play("wait 1").contains("[sound] bobthetoolbox:chase1"));
        assertEquals(Stage.VISIT_1_CHASE, data().stage);
    }

    @Test
    void aChasingVisitorKillsThePlayerOnceEachTimeThenTheVisitEnds() {
        GameFixture.fresh();
        // 540 ticks is well past the tick deadline, so zeroing the millisecond time lets one tick
        // begin the chase.
        play("/bobthetoolbox event visit1_search", "wait 540");
        data().searchEarliestAttackMillis = 0;
        play("wait 1");
        VisitorEntity v = visitor();
        assertFalse(v.isHiding());
        List<String> out = play("wait 100");
        assertEquals(GameFixture.game().player, v.m_5448_());
        long kills = out.stream().filter("[sound] bobthetoolbox:kill_player"::equals).count();
        assertTrue(kills > 0);
        // Each kill sound is paired with exactly one death chat line.
        assertEquals(kills, out.stream().filter("[chat] Player died"::equals).count());
        // Some ClientboundSetChunkCacheRadiusPacket was sent to the player during the chase.
        assertTrue(GameFixture.game().player.f_8906_.sent.stream().anyMatch(p -> p instanceof ClientboundSetChunkCacheRadiusPacket));
        play("wait 199");
        assertEquals(Stage.VISIT_1_CHASE, data().stage);
        // The chase ends on the 300th tick after it began (100 + 199 + 1). The chase music stops,
        // the stage moves to the reward, and the visitor is gone.
        out = play("wait 1");
        assertTrue(out.contains("[sound] stop bobthetoolbox:chase1") && out.contains("[sound] bobthetoolbox:congratulations_bob1"));
        assertEquals(Stage.VISIT_1_REWARD, data().stage);
        assertNull(visitor());
    }

    @Test
    void theThirdVisitEndsInTheNearestJungleThenTheJungleTaskComes() {
        GameFixture.fresh();
        // A jungle area spans x 100..110 and z -50..-40. The finish moves the player to its edge
        // near 99.5, 65, -39.5 and puts Bob at 96, 64, -40.
        List<String> out = play("biome 100 -50 110 -40 jungle", "look 90 0", "/bobthetoolbox event visit3_finish");
        assertTrue(out.contains("[sound] bobthetoolbox:finalvisitation_completed"));
        assertEquals(List.of(99.5, 65.0, -39.5), pos(GameFixture.game().player));
        assertEquals(new BlockPos(96, 64, -40), find(BobEntity.class).m_20183_());
        // 1200 ticks bring the moreblocks line, and 60 more start the jungle task with a target of
        // 200.
        assertTrue(play("wait 1200").contains("[sound] bobthetoolbox:moreblocks"));
        play("wait 60");
        assertEquals(List.of(Stage.JUNGLE_200, 200), List.of(data().stage, data().target));

        GameFixture.fresh();
        // With no jungle painted, the jungle event puts the player at -0.5, 65, 0.5.
        play("look 90 0", "/bobthetoolbox event jungle");
        assertEquals(List.of(-0.5, 65.0, 0.5), pos(GameFixture.game().player));
    }

    @Test
    void aFinishedLoopVisitCrushesBobAndStartsTheNextWarning() {
        GameFixture.fresh();
        play("/bobthetoolbox event excellentjob", "wait 386");
        // 386 ticks after excellentjob the loop countdown starts with 3600 ticks.
        assertEquals(List.of(Stage.LOOP_COUNTDOWN, 3600), List.of(data().stage, data().visitTicks));
        // Two skip-and-tick pairs pass the countdown and the search and land on LOOP_FOUND.
        play("/bobthetoolbox skip", "wait 1", "/bobthetoolbox skip", "wait 1");
        assertEquals(Stage.LOOP_FOUND, data().stage);
        play("wait 100");
        assertEquals(Stage.LOOP_BETWEEN, data().stage);
        assertTrue(find(BobEntity.class).isCrushed());
        // 100 ticks of LOOP_BETWEEN lead to the alarm and the repeated warning.
        assertTrue(play("wait 100").contains("[sound] bobthetoolbox:bobalarm"));
        assertEquals(Stage.LOOP_WARNING_REPEAT, data().stage);
        play("/bobthetoolbox event loop_chase", "/bobthetoolbox skip");
        assertEquals(Stage.LOOP_BETWEEN, data().stage);
    }
}
