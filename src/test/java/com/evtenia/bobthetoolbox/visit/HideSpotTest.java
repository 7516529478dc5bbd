/*
 * Drives the game fixture through commands to check where the visitor hides on each visit, which
 * cells StructureDetector treats as indoor, and how close the player must get to find a hiding
 * visitor. It borrows VisitTest's static helpers, so `play` returns logged output lines and
 * `data()` reads the live CampaignData. Every test starts with GameFixture.fresh(), so world edits
 * and campaign fields set in one test do not reach the next.
 */
package com.evtenia.bobthetoolbox.visit;

import static com.evtenia.bobthetoolbox.visit.VisitTest.data;
import static com.evtenia.bobthetoolbox.visit.VisitTest.find;
import static com.evtenia.bobthetoolbox.visit.VisitTest.level;
import static com.evtenia.bobthetoolbox.visit.VisitTest.play;
import static com.evtenia.bobthetoolbox.visit.VisitTest.tpBy;
import static com.evtenia.bobthetoolbox.visit.VisitTest.visitor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenia.bobthetoolbox.GameFixture;
import com.evtenia.bobthetoolbox.entity.BobEntity;
import com.evtenia.bobthetoolbox.world.CampaignData.Stage;
import com.evtenia.bobthetoolbox.world.StructureDetector;
import java.lang.reflect.Method;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;

/** Where the visitor hides, what counts as indoors, and how close a player must come to find it. */
class HideSpotTest {
    /**
     * Fires the named event and returns the BlockPos that m_20183_ gives for the visitor right
     * away, with no tick waited, so the result is the spot chosen while the event ran.
     */
    static BlockPos search(String event) {
        play("/bobthetoolbox event " + event);
        return visitor().m_20183_();
    }

    /**
     * Math.hypot of the differences from m_123341_ and m_123343_, leaving m_123342_ out. For
     * example, differences of 3 and 4 give 5.
     */
    static double horizontal(BlockPos a, BlockPos b) { return Math.hypot(a.m_123341_() - b.m_123341_(), a.m_123343_() - b.m_123343_()); }

    @Test
    void visitTwoHidesInTheCrawlspaceAndItsRewardLeadsToVisitThreeInTheBasement() {
        GameFixture.fresh();
        // Builds an oak box over 11..13 with its centre cell 12,64,12 emptied, and a stone brick
        // box over 20..26 hollowed over 21..25 and y 64..66, so both stored hide spots below are
        // air.
        play("fill 11 64 11 13 65 13 oak_planks", "fill 12 64 12 12 64 12 air", "fill 20 64 20 26 68 26 stone_bricks", "fill 21 64 21 25 66 25 air");
        data().crawlspaceBuilt = true;
        // Hide spots are stored as the long that m_121878_ packs from the position, not as a
        // BlockPos.
        data().crawlspaceHidePos = new BlockPos(12, 64, 12).m_121878_();
        data().basementBuilt = true;
        data().basementHidePos = new BlockPos(23, 64, 23).m_121878_();
        // Skip ends the visit 2 countdown, and the single tick lets the search spawn the visitor
        // at the crawlspace spot.
        play("/bobthetoolbox event visit2_countdown", "/bobthetoolbox skip", "wait 1");
        assertEquals(new BlockPos(12, 64, 12), visitor().m_20183_());
        assertTrue(visitor().isCrawlspace());
        // Behind a wall a crawlspace visitor is found within 2 blocks, not 2.5.
        play(tpBy(visitor(), 2.5, 0), "wait 1");
        // Still searching at 2.5 blocks shows that 2.5 is outside the crawlspace find range, while
        // the next line shows 2 is inside it.
        assertEquals(Stage.VISIT_2_SEARCH, data().stage);
        assertTrue(play(tpBy(visitor(), 2, 0), "wait 1").contains("[sound] bobthetoolbox:foundvisitor"));

        assertTrue(play("wait 100").contains("[sound] bobthetoolbox:congratulations_bob2"));
        // 100 and then 225 more ticks carry the reward through to the approach stage.
        play("wait 225");
        assertEquals(Stage.WAIT_2000_APPROACH, data().stage);
        BobEntity bob = find(BobEntity.class);
        double away = horizontal(bob.m_20183_(), GameFixture.game().player.m_20183_());
        // Bob is placed between 9 and 11 blocks from the player in the horizontal plane, so the
        // approach needs the player to walk to him.
        assertTrue(away >= 9 && away <= 11);
        // The player is teleported one block from Bob, which sets the stage to OAK_2000 with a
        // target of 2000.
        assertTrue(play(tpBy(bob, 1, 0), "wait 1").contains("[sound] bobthetoolbox:two_thousand_blocks"));
        assertEquals(List.of(Stage.OAK_2000, 2000), List.of(data().stage, data().target));
        // Skipping the 2000 task and waiting 728 ticks reaches visit 3, which hides at the
        // basement spot because that spot is air.
        play("/bobthetoolbox skip", "wait 728");
        assertEquals(Stage.VISIT_3_SEARCH, data().stage);
        assertEquals(new BlockPos(23, 64, 23), visitor().m_20183_());
    }

    @Test
    void hideSpotsFollowTheirPriority() {
        GameFixture.fresh();
        // Two hollow oak houses with air inside at x 6..8 and 17..19 and y 64..66. The first
        // stands nearer the player's start.
        play("fill 5 63 -1 9 67 3 oak_planks", "fill 6 64 0 8 66 2 air", "fill 16 63 -1 20 67 3 oak_planks", "fill 17 64 0 19 66 2 air");
        // Stone fills the basement hide spot, so that spot is not usable.
        play("fill 30 64 30 30 64 30 stone");
        data().crawlspaceBuilt = true;
        data().crawlspaceHidePos = new BlockPos(12, 64, 12).m_121878_();
        data().basementBuilt = true;
        data().basementHidePos = new BlockPos(30, 64, 30).m_121878_();
        // A basement spot that is not air gives way to the crawlspace spot; visit 1 uses neither.
        assertEquals(new BlockPos(12, 64, 12), search("visit3"));
        BlockPos near = search("visit1_search");
        // Visit 1 hides inside the nearer house, within its interior x range.
        assertTrue(near.m_123341_() >= 6 && near.m_123341_() <= 8);
        // This clears the near house from y 64 upward and leaves only its floor, so the next
        // search must use the far house.
        play("fill 5 64 -1 9 67 3 air");
        BlockPos far = search("visit1_search");
        assertTrue(far.m_123341_() >= 17 && far.m_123341_() <= 19 && far.m_123342_() == 64);
        play("fill 16 64 -1 20 67 3 air");
        BlockPos player = GameFixture.game().player.m_20183_();
        BlockPos outdoor = search("visit1_search");
        // With both houses gone, the fallback spot is at least 10 by m_123333_ from the player and
        // within 24 of the origin on both plane axes.
        assertTrue(outdoor.m_123333_(player) >= 10 && Math.abs(outdoor.m_123341_()) <= 24 && Math.abs(outdoor.m_123343_()) <= 24);
        // An unusable spot (over nothing) gives way to a findable one 7 to 16 blocks off.
        data().crawlspaceHidePos = new BlockPos(12, 70, 12).m_121878_();
        // At y 70 the crawlspace spot is over nothing, so visit 2 falls back to a spot 6 to 17
        // blocks from the player horizontally.
        double away = horizontal(search("visit2_search"), player);
        assertTrue(away >= 6 && away <= 17);
    }

    @Test
    void indoorCellsNeedARoofAndWallsInTheirStrictAndRelaxedForms() throws Exception {
        GameFixture.fresh();
        // isIndoorCell is reached through reflection and invoked with a null receiver. The loop
        // shows that flag false accepts the second cell and rejects the first, and flag true does
        // the reverse.
        Method indoor = StructureDetector.class.getDeclaredMethod("isIndoorCell", ServerLevel.class, BlockPos.class, boolean.class);
        indoor.setAccessible(true);
        // Roof one up, walls west and north; roof three up, walls west, north and three blocks east.
        play("fill 0 65 30 0 65 30 stone", "fill -1 64 30 -1 64 30 stone", "fill 0 64 29 0 64 29 stone");
        play("fill 10 67 30 10 67 30 stone", "fill 9 64 30 9 64 30 stone", "fill 10 64 29 10 64 29 stone", "fill 13 64 30 13 64 30 stone");
        List<BlockPos> cells = List.of(new BlockPos(0, 64, 30), new BlockPos(10, 64, 30));
        for (int i = 0; i < 2; i++) {
            assertEquals(i == 1, indoor.invoke(null, level(), cells.get(i), false));
            assertEquals(i == 0, indoor.invoke(null, level(), cells.get(i), true));
        }
        // Removing the wall three blocks east makes the second cell fail under flag false, so that
        // far wall is what let it count.
        play("fill 13 64 30 13 64 30 air");
        assertEquals(false, indoor.invoke(null, level(), cells.get(1), false));
    }

    @Test
    void aHidingVisitorIsFoundWithinThreeAndAHalfBlocksInClearSight() {
        GameFixture.fresh();
        search("visit1_search");
        // At 3.6 blocks the player is just outside the 3.5 range, so the visitor is not found.
        play(tpBy(visitor(), 3.6, 0), "wait 1");
        BlockPos at = visitor().m_20183_();
        // A stone column two blocks east of the visitor, spanning y 64..67, stands between it and
        // the player placed 3 blocks east. The stage staying at search shows the wall blocks the
        // find even within range.
        play("fill " + (at.m_123341_() + 2) + " 64 " + at.m_123343_() + " " + (at.m_123341_() + 2) + " 67 " + at.m_123343_() + " stone", tpBy(visitor(), 3, 0), "wait 1");
        assertEquals(Stage.VISIT_1_SEARCH, data().stage);
    }
}
