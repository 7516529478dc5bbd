/*
 * Runs the /bobthetoolbox subcommands on a new world before each test, either straight through the
 * server or as played chat lines. It checks the campaign data, the entities and the output. It
 * covers reset, events by name, the test shortcuts, spawning each visitor kind, sounds, set_count,
 * skip through each kind of stage, operator-only access and completion.
 */
package com.evtenia.bobthetoolbox.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenia.bobthetoolbox.GameFixture;
import com.evtenia.bobthetoolbox.entity.BobEntity;
import com.evtenia.bobthetoolbox.entity.VisitorEntity;
import com.evtenia.bobthetoolbox.world.CampaignData;
import com.evtenia.bobthetoolbox.world.CampaignData.Stage;
import com.evtenia.bobthetoolbox.world.CampaignManager;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.StreamSupport;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.game.Game;

class CommandsTest {
    private Game game;

    /**
     * fresh gives each test a new world and player, so stages and entities do not carry over
     * between tests.
     */
    @BeforeEach
    void freshWorld() { game = GameFixture.fresh(); }

    /**
     * Unlike play, this returns the command's int result and throws CommandSyntaxException when
     * parsing fails.
     */
    private int run(String command) throws CommandSyntaxException {
        return game.server.m_129892_().m_82094_().execute(command, game.source());
    }

    private CampaignData data() { return CampaignData.get(game.server.m_129783_()); }

    private List<Entity> entities(Class<?> type) {
        return StreamSupport.stream(game.server.m_129783_().m_8583_().spliterator(), false).filter(type::isInstance).toList();
    }

    @Test
    void resetRestartsTheStoryAndRemovesVisitors() throws Exception {
        run("bobthetoolbox event oak50");
        run("bobthetoolbox spawn visitor_hide2");
        List<String> out = GameFixture.play("/bobthetoolbox reset", "/bobthetoolbox status");
        assertEquals("[chat] Bob The Toolbox campaign reset.", out.get(0));
        // After reset the stage is HELLO_WAIT with zero ticks and zero progress, Bob is present
        // and the visitor is gone.
        assertTrue(out.get(1).startsWith("[chat] Stage: HELLO_WAIT | Stage ticks: 0 | Progress: 0/0") && out.get(1).contains("Bob: present | Visitor: absent"), out.get(1));
        assertEquals(List.of(), entities(VisitorEntity.class));
        assertEquals(1, entities(BobEntity.class).size());
    }

    @Test
    void everyEventStartsAndAnUnknownOneChangesNothing() throws Exception {
        // EVENTS is read by reflection so that every event name the command lists is tried.
        Field events = BobCommands.class.getDeclaredField("EVENTS");
        events.setAccessible(true);
        for (String name : (String[]) events.get(null)) {
            List<String> out = GameFixture.play("/bobthetoolbox event " + name);
            assertTrue(out.contains("[chat] (green) Started Bob The Toolbox event: " + name), name + ": " + out);
        }
        Stage before = data().stage;
        // An unknown event returns 0 and leaves the stage as it was.
        assertEquals(0, run("bobthetoolbox event nosuch"));
        assertEquals(before, data().stage);
    }

    @Test
    void anEventThatNeedsBobFailsWithNoPlayerInTheLevel() throws Exception {
        run("bobthetoolbox event visit1_search");
        GameFixture.play("dimension the_nether");
        // With the player in the nether, commandEvent on the overworld level returns 0 for oak50.
        assertEquals(0, CampaignManager.commandEvent(game.server.m_129783_(), game.player, "oak50"));
    }

    @Test
    void testShortcutsFireTheirFixedEvent() throws Exception {
        run("bobthetoolbox test oak");
        assertEquals(Stage.OAK_50, data().stage);
        run("bobthetoolbox test repeat");
        assertEquals(Stage.LOOP_COUNTDOWN, data().stage);
        // repeat jumps to LOOP_COUNTDOWN and sets visitTicks to 3600.
        assertEquals(3600, data().visitTicks);
        // The status line is the second output line, after the reset's.
        assertTrue(GameFixture.play("/bobthetoolbox test reset", "/bobthetoolbox test status").get(1).startsWith("[chat] Stage: HELLO_WAIT"));
    }

    @Test
    void spawnPutsOneVisitorOfEachKindAndRefusesOtherWords() throws Exception {
        run("bobthetoolbox spawn bob");
        assertTrue(entities(BobEntity.class).get(0).m_20280_(game.player) < 1);
        run("bobthetoolbox spawn visitor_hide1");
        VisitorEntity visitor = (VisitorEntity) entities(VisitorEntity.class).get(0);
        // hide1 gives a visitor that hides in crawlspace mode; hide2 gives one that hides without
        // it.
        assertTrue(visitor.isHiding() && visitor.isCrawlspace());
        run("bobthetoolbox spawn visitor_hide2");
        visitor = (VisitorEntity) entities(VisitorEntity.class).get(0);
        assertTrue(visitor.isHiding() && !visitor.isCrawlspace());
        run("bobthetoolbox spawn visitor_chase");
        visitor = (VisitorEntity) entities(VisitorEntity.class).get(0);
        assertFalse(visitor.isHiding() || visitor.isEscaping());
        run("bobthetoolbox spawn visitor_flee");
        // After four visitor spawns exactly one visitor is left, and it is escaping.
        assertEquals(1, entities(VisitorEntity.class).size());
        assertTrue(((VisitorEntity) entities(VisitorEntity.class).get(0)).isEscaping());
        // A word that names no spawn kind returns 0 and adds no entity.
        assertEquals(0, run("bobthetoolbox spawn creeper"));
        assertEquals(1, entities(VisitorEntity.class).size());
    }

    @Test
    void soundPlaysOnlyARegisteredSound() throws Exception {
        assertEquals(List.of("[sound] bobthetoolbox:hellothere"), GameFixture.play("/bobthetoolbox sound hellothere"));
        // An unknown sound plays nothing, and the command returns 0.
        assertEquals(List.of(), GameFixture.play("/bobthetoolbox sound nosuch"));
        assertEquals(0, run("bobthetoolbox sound nosuch"));
    }

    @Test
    void setCountMovesProgressAndCompletesAtTheTarget() throws Exception {
        // In HELLO_WAIT, set_count stores the count without moving the stage on.
        run("bobthetoolbox set_count 4");
        assertEquals(Stage.HELLO_WAIT, data().stage);
        assertEquals(4, data().count);
        run("bobthetoolbox event oak50");
        run("bobthetoolbox set_count 7");
        // A negative value fails parsing and leaves the count at 7.
        assertThrows(CommandSyntaxException.class, () -> run("bobthetoolbox set_count -1"));
        assertEquals(7, data().count);
        // 50 reaches the oak target and moves the stage to OAK_50_COMPLETE.
        run("bobthetoolbox set_count 50");
        assertEquals(Stage.OAK_50_COMPLETE, data().stage);
    }

    @Test
    void skipMovesEachKindOfStageOn() throws Exception {
        run("bobthetoolbox event oak50");
        run("bobthetoolbox skip");
        assertEquals(Stage.OAK_50_COMPLETE, data().stage);
        run("bobthetoolbox skip");
        assertEquals(Stage.SPRUCE_50, data().stage);
        run("bobthetoolbox event visit1_countdown");
        run("bobthetoolbox skip");
        // After the countdown is skipped, one tick passes before the stage reads VISIT_1_SEARCH.
        GameFixture.play("wait 1");
        assertEquals(Stage.VISIT_1_SEARCH, data().stage);
        run("bobthetoolbox skip");
        assertEquals(Stage.VISIT_1_FOUND, data().stage);
        run("bobthetoolbox skip");
        // Skipping VISIT_1_FOUND plays the success sound on the next tick.
        assertTrue(GameFixture.play("wait 1").contains("[sound] bobthetoolbox:success"));
        assertEquals(Stage.VISIT_1_REWARD, data().stage);
        run("bobthetoolbox event visit2_chase");
        run("bobthetoolbox skip");
        assertEquals(Stage.VISIT_2_REWARD, data().stage);
        run("bobthetoolbox event crawlspace");
        // The skip comes after 620 ticks of the crawlspace event and must mark the crawlspace
        // built.
        GameFixture.play("wait 620", "/bobthetoolbox skip");
        assertTrue(data().crawlspaceBuilt);
    }

    @Test
    void onlyOperatorsSeeTheCommand() {
        ServerLevel level = game.server.m_129783_();
        // At op level 0 the command is unknown and the stage stays unchanged; at level 2, status
        // runs.
        assertTrue(GameFixture.play("op 0", "/bobthetoolbox status").get(0).startsWith("[chat] (red) Unknown or incomplete command"));
        assertEquals(Stage.HELLO_WAIT, CampaignData.get(level).stage);
        assertTrue(GameFixture.play("op 2", "/bobthetoolbox status").get(0).startsWith("[chat] Stage:"));
    }

    @Test
    void completionOffersEventSpawnAndSoundNames() {
        // Completion offers the names that start with the typed text, listed here in alphabetical
        // order.
        assertEquals(List.of("[suggest] visitor_chase visitor_flee visitor_hide1 visitor_hide2"), GameFixture.play("suggest /bobthetoolbox spawn visitor_"));
        assertEquals(List.of("[suggest] bob1 bob2 bob3 bobalarm bobalarm2"), GameFixture.play("suggest /bobthetoolbox sound bob"));
        String events = GameFixture.play("suggest /bobthetoolbox event vis").get(0);
        // Only the start and end of the long event list are checked.
        assertTrue(events.startsWith("[suggest] visit1_chase visit1_countdown") && events.endsWith("visit3_found"), events);
    }
}
