/*
 * Builds structures through the StoryTest console and checks how the crawlspace and basement tasks
 * judge them. startTask resets the game, empties the inventory and fires the task event. Each test
 * then sends select, place, fill and break lines and checks the sounds, inventory, HUD text and
 * saved campaign data that come back.
 */
package com.evtenia.bobthetoolbox.world;

import static com.evtenia.bobthetoolbox.world.StoryTest.clearInventory;
import static com.evtenia.bobthetoolbox.world.StoryTest.data;
import static com.evtenia.bobthetoolbox.world.StoryTest.hud;
import static com.evtenia.bobthetoolbox.world.StoryTest.play;
import static com.evtenia.bobthetoolbox.world.StoryTest.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenia.bobthetoolbox.GameFixture;
import com.evtenia.bobthetoolbox.world.CampaignData.Stage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

/** The crawlspace and basement checks, on structures built with the handed-out materials. */
class StructureCheckTest {
    static final String TAG = " {BobTask:\"CRAWLSPACE_65\"}";

    static List<String> startTask(String event, int wait) {
        GameFixture.fresh();
        clearInventory();
        return play("/bobthetoolbox event " + event, "wait " + wait);
    }

    /** Five trapdoors and sixty planks in one flat row: too flat for a crawlspace. */
    static List<String> flatRow(int z) {
        // Slot 0 lays the 5 trapdoors and slot 1 the 60 planks, which makes 65 blocks and matches
        // the 65 task credits. Only the lines printed by the planks call are returned.
        play("select 0");
        play(row(5, 0, z));
        play("select 1");
        return play(row(60, 5, z));
    }

    @Test
    void aFirstInvalidCrawlspaceIsTornDownAndTheSecondIsAccepted() {
        startTask("crawlspace", 618);
        assertTrue(flatRow(40).contains("[sound] bobthetoolbox:failed_task"));
        assertTrue(GameFixture.game().server.m_129783_().m_8055_(new BlockPos(10, 64, 40)).m_60795_());
        // Both stacks are back at their handed-out size, so the same row can be laid again.
        assertEquals(List.of("[inv] 0: 5 minecraft:oak_trapdoor" + TAG, "[inv] 1: 64 minecraft:oak_planks" + TAG), play("inv"));
        assertTrue(play("wait 1").stream().anyMatch(l -> l.endsWith("color=0xAA0000 MUST BUILD VALID CRAWLSPACE")));
        assertEquals(List.of(0, 65), List.of(data().count, data().taskCredits));
        play("wait 98");
        assertTrue(hud(play("wait 1"), "0/65 blocks placed"));

        // The same too-flat row is accepted the second time, yet no hide spot is stored, so
        // crawlspaceHidePos holds Long.MIN_VALUE.
        assertTrue(flatRow(42).contains("[sound] bobthetoolbox:success"));
        assertEquals(Stage.CRAWLSPACE_COMPLETE, data().stage);
        assertEquals(Long.MIN_VALUE, data().crawlspaceHidePos);
        assertTrue(data().crawlspaceBuilt);
    }

    @Test
    void aValidCrawlspaceStoresAHideSpotInside() {
        startTask("crawlspace", 618);
        // A 5×5 box two high, roofed, with five trapdoors in the roof over its 3×3 inside.
        List<String> lines = new ArrayList<>(List.of("select 1"));
        for (int y = 63; y <= 65; y++) for (int x = 0; x < 5; x++) for (int z = 0; z < 5; z++) if (x % 4 == 0 || z % 4 == 0) lines.add("place " + x + " " + y + " " + (30 + z));
        lines.add("fill 1 65 31 3 65 33 stone");
        // Planks go on the four inside cells with odd x + z while slot 1 is still selected, then
        // slot 0 puts trapdoors on the five even cells. With the 48 wall planks (16 border cells
        // on each of three layers) and the 8 placed after, that is 60 planks and 5 trapdoors.
        for (int t = 1; t >= 0; t--) {
            if (t == 0) lines.add("select 0");
            for (int x = 1; x <= 3; x++) for (int z = 1; z <= 3; z++) if ((x + z) % 2 == t) lines.add("place " + x + " 65 " + (30 + z));
        }
        for (int x = 1; x <= 3; x++) for (int z = 1; z <= 3; z++) lines.add("break " + x + " 65 " + (30 + z));
        lines.add("select 1");
        for (int x = 0; x < 5; x++) lines.add("place " + x + " 66 30");
        for (int z = 1; z < 4; z++) lines.add("place 0 66 " + (30 + z));
        assertTrue(play(lines.toArray(String[]::new)).contains("[sound] bobthetoolbox:success"));
        assertEquals(new BlockPos(1, 64, 31).m_121878_(), data().crawlspaceHidePos);
        assertTrue(play("/bobthetoolbox status").get(0).contains("Crawlspace: valid"));
    }

    @Test
    void aBasementRoomStoresAHideSpotAndStartsTheSecondVisitWarning() {
        startTask("basement", 360);
        // A 7×7 room four high with a roof, then more layers on top up to 256 blocks.
        List<BlockPos> spots = new ArrayList<>();
        // Walls are the 24 border cells of each layer from y 63 to 66 (96 spots), and every cell
        // counts from y 67 up (49 a layer). That lists 292 spots, of which only the first 256 are
        // placed, 64 from each of slots 0 to 3.
        for (int y = 63; y <= 70; y++) for (int x = 0; x < 7; x++) for (int z = 0; z < 7; z++)
            if (x % 6 == 0 || z % 6 == 0 || y >= 67) spots.add(new BlockPos(x, y, 30 + z));
        List<String> lines = new ArrayList<>(List.of("fill 1 67 31 5 67 35 stone"));
        for (int i = 0; i < 256; i++) {
            if (i % 64 == 0) lines.add("select " + i / 64);
            // Index 145 = 96 + 49 is the first spot above y 67, so that layer's inner 5×5 is
            // broken right after the layer is completed.
            if (i == 145) for (int x = 1; x <= 5; x++) for (int z = 1; z <= 5; z++) lines.add("break " + x + " 67 " + (30 + z));
            BlockPos p = spots.get(i);
            lines.add("place " + p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_());
        }
        assertTrue(play(lines.toArray(String[]::new)).contains("[sound] bobthetoolbox:bobalarm"));
        assertEquals(Stage.VISIT_2_WARNING, data().stage);
        assertEquals(new BlockPos(1, 64, 33).m_121878_(), data().basementHidePos);
    }
}
