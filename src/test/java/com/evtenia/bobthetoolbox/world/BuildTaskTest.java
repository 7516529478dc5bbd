/*
 * Checks how build tasks count placements. Blocks carrying the BobTask tag count against task
 * credits, and breaking a counted block takes back the count and returns a credit. Untagged items
 * count only when they are the task's own blocks. The test also covers the one-tick window after a
 * tagged right-click, Bob refilling materials, and crafting keeping the tag. It uses StoryTest's
 * helpers, where an "inv" line reads as slot, amount, item id and tag.
 */
package com.evtenia.bobthetoolbox.world;

import static com.evtenia.bobthetoolbox.world.StoryTest.clearInventory;
import static com.evtenia.bobthetoolbox.world.StoryTest.data;
import static com.evtenia.bobthetoolbox.world.StoryTest.hud;
import static com.evtenia.bobthetoolbox.world.StoryTest.play;
import static com.evtenia.bobthetoolbox.world.StoryTest.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenia.bobthetoolbox.GameFixture;
import com.evtenia.bobthetoolbox.world.CampaignData.Stage;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Build tasks: counting placements, breaking, credits, the right-click record, refills and crafting. */
class BuildTaskTest {
    /**
     * The inventory text of tagged oak planks for the first oak task.
     */
    static final String OAK = "minecraft:oak_planks {BobTask:\"OAK_50\"}";
    static final String REFILLED = "[actionbar] (green) Bob replaced the remaining task materials. Sneak-use Bob any time to replace them again.";

    @Test
    void theOakTaskCountsPlacementsAndLeadsToSpruceThenGathering() {
        StoryTest.placeBob();
        // 40 ticks after Bob is placed, slot 0 holds all 50 tagged planks.
        assertTrue(play("wait 40", "inv").contains("[inv] 0: 50 " + OAK));
        play("wait 150");
        assertEquals(Stage.OAK_50, data().stage);
        play("place 5 63 0", "fill 5 64 0 5 64 0 air", "place 5 63 0", "give oak_planks", "give stone", "select 1", "place 6 63 0", "select 2", "place 7 63 0");
        assertEquals(List.of(2, 48), List.of(data().count, data().taskCredits));
        // Breaking the block at 6 64 0 lowers the count by one, raises credits by one and returns
        // a tagged plank to slot 0.
        List<String> out = play("break 6 64 0", "inv");
        assertTrue(out.contains("[inv] 0: 49 " + OAK), out.toString());
        assertEquals(List.of(1, 49), List.of(data().count, data().taskCredits));
        play("select 0");
        // The count is at 1, so 49 placements from x 10 along z 3 bring it to 50 and the success
        // sound.
        assertTrue(play(row(49, 10, 3)).contains("[sound] bobthetoolbox:success"));
        assertTrue(hud(play("wait 1"), "50/50 blocks placed"));
        assertFalse(play("wait 118").contains("[hud] (clear)"));
        // The 50/50 HUD stays for 119 ticks and is cleared on the 120th tick after success (1 +
        // 118 + 1).
        assertTrue(play("wait 1").contains("[hud] (clear)"));
        play("wait 505");
        assertEquals(Stage.SPRUCE_50, data().stage);
        play("select 0", "tp 0.5 64 13.5");
        assertTrue(play(row(50, 10, 5)).contains("[sound] bobthetoolbox:success"));
        // These waits total 547 ticks and play the three voice lines, ending at the gathering
        // stage.
        out = play("wait 1", "wait 227", "wait 319");
        assertTrue(out.containsAll(List.of("[sound] bobthetoolbox:taskdone2", "[sound] bobthetoolbox:instructions", "[sound] bobthetoolbox:gatheryourresources")));
        assertEquals(Stage.GATHER_LOGS, data().stage);
    }

    /** Each task with the event and wait that hand out its materials, a tagged item, blocks counted untagged, and one that is not. */
    @Test
    void eachTaskCountsItsTaggedItemsAndOnlyItsUntaggedBlocks() {
        GameFixture.fresh();
        // Each row holds the event, the ticks to wait for the materials, the stage name, the
        // blocks counted untagged (space-separated, empty for obsidian), and the blocks that are
        // not counted.
        String[][] tasks = {
            {"oak50", "0", "OAK_50", "oak_stairs", "stone"},
            {"spruce50", "0", "SPRUCE_50", "oak_slab", "glass"},
            {"oak500", "0", "OAK_500", "oak_fence", "bricks"},
            {"crawlspace", "618", "CRAWLSPACE_65", "oak_trapdoor", "stone_bricks"},
            {"basement", "360", "BASEMENT_256", "cracked_stone_bricks smooth_stone", "stone_bricks bricks"},
            {"oak2000", "0", "OAK_2000", "oak_log", "obsidian"},
            {"jungle200", "0", "JUNGLE_200", "jungle_planks", "ladder"},
            {"jungle300", "0", "JUNGLE_300", "jungle_log", "ladder"},
            {"obsidian", "0", "OBSIDIAN_64", "", "obsidian"}};
        int z = 0;
        for (String[] t : tasks) {
            clearInventory();
            play("/bobthetoolbox event " + t[0], "wait " + t[1]);
            assertEquals(t[2], data().stage.name());
            assertTrue(play("inv").get(0).endsWith("{BobTask:\"" + t[2] + "\"}"));
            // The first tagged placement makes the count 1 before the untagged blocks are tried.
            // Each task uses its own z row.
            play("select 0", "place 30 63 " + z, "wait 2");
            int counted = 1, x = 31;
            // trim() drops the leading space when t[3] is empty, so the obsidian task tests only
            // its uncounted block.
            for (String block : (t[3] + " " + t[4]).trim().split(" ")) {
                clearInventory();
                play("give " + block, "place " + x++ + " 63 " + z);
                // The count rises only for blocks listed in t[3]. Blocks from t[4] must leave it
                // unchanged.
                if (List.of(t[3].split(" ")).contains(block)) counted++;
                assertEquals(counted, data().count, t[2] + " " + block);
            }
            z++;
        }
    }

    @Test
    void aTaggedRightClickCountsThePlacementInTheNextTickOnlyAndCreditsCapTheCount() {
        GameFixture.fresh();
        clearInventory();
        play("/bobthetoolbox event obsidian", "give obsidian 5", "fill 40 64 0 40 64 0 stone");
        // The right-click targets the stone filled at 40 64 0. "plain" selects slot 4, where this
        // test's untagged obsidian is taken from.
        String tagged = "select 0", plain = "select 4", rightClick = "place 40 63 0";
        // Two plain placements follow the tagged right-click in the same tick, and only one
        // counts.
        play(tagged, rightClick, plain, "place 41 63 0", "place 42 63 0");
        assertEquals(1, data().count);
        play(tagged, rightClick, "wait 1", plain, "place 43 63 0");
        assertEquals(2, data().count);
        // A plain placement one tick after the right-click still counts, but after two ticks it
        // does not.
        play(tagged, rightClick, "wait 2", plain, "place 44 63 0");
        assertEquals(2, data().count);

        data().taskCredits = 1;
        // With one credit, two tagged placements add only one to the count. Restoring credits to 5
        // afterwards does not make the plain placement count.
        play(tagged, "place 45 63 0", "place 46 63 0", "wait 2", rightClick);
        data().taskCredits = 5;
        play(plain, "place 47 63 0");
        assertEquals(List.of(3, 5), List.of(data().count, data().taskCredits));
        play("break 46 64 0", "break 45 64 0");
        // Only one of the two broken blocks had been counted, so the count drops by 1 to 2 and
        // credits rise by 1 to 6.
        assertEquals(List.of(2, 6), List.of(data().count, data().taskCredits));
        play(tagged, "place 45 63 0");
        assertEquals(3, data().count);
    }

    @Test
    void bobRefillsOnSneakUseOnUseWithoutMaterialsAndOnRespawn() {
        GameFixture.fresh();
        play("/bobthetoolbox event oak50", "select 0", "place 5 63 0");
        clearInventory();
        // Sneak-use with an empty inventory refills the 49 materials left after one placement, and
        // reports it once on the action bar.
        List<String> out = play("sneak on", "use", "sneak off", "inv");
        assertEquals(List.of(REFILLED, "[inv] 0: 49 " + OAK), out);
        play("place 6 63 0");
        clearInventory();
        // A plain use also refills once the materials are gone.
        assertEquals(List.of(REFILLED, "[inv] 0: 48 " + OAK), play("use", "inv"));
        clearInventory();
        // Dying and respawning refills the materials without the action bar message.
        out = play("die", "wait 1", "inv");
        assertFalse(out.contains(REFILLED));
        assertTrue(out.contains("[inv] 0: 48 " + OAK), out.toString());
    }

    @Test
    void craftingKeepsTheTaskTagOfItsIngredient() {
        GameFixture.fresh();
        clearInventory();
        play("/bobthetoolbox event oak50", "give oak_planks");
        // Crafting the plain plank in slot 1 gives plain stairs there. Crafting from the tagged
        // planks in slot 0 gives tagged stairs in slot 2 and uses one of the 50.
        assertEquals(List.of("[inv] 0: 49 " + OAK, "[inv] 1: 4 minecraft:oak_stairs", "[inv] 2: 4 minecraft:oak_stairs {BobTask:\"OAK_50\"}"),
                play("craft 0 oak_stairs 4", "craft 1 oak_stairs 4", "inv"));
    }
}
