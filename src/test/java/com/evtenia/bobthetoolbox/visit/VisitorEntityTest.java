/*
 * Builds VisitorEntity instances straight from the registered type and checks their escape
 * direction, their save and reload through CompoundTag, forward block breaking and the one-time
 * kill. Saving uses m_20240_ into a fresh tag, and loading applies m_20258_ to a new instance. The
 * breaking test calls the non-public breakForwardObstacles through reflection with the player as
 * the target.
 */
package com.evtenia.bobthetoolbox.visit;

import static com.evtenia.bobthetoolbox.visit.VisitTest.level;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenia.bobthetoolbox.BobTheToolbox;
import com.evtenia.bobthetoolbox.GameFixture;
import com.evtenia.bobthetoolbox.entity.VisitorEntity;
import java.lang.reflect.Method;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import standin.game.Log;

/** The visitor itself: escaping, breaking its way forward, killing, and what it saves. */
class VisitorEntityTest {
    static VisitorEntity visitorAt(double x, double z) {
        // Created from the registered type at second coordinate 64 with both angles 0 through
        // m_7678_.
        VisitorEntity v = BobTheToolbox.VISITOR.get().m_20615_(level());
        v.m_7678_(x, 64, z, 0, 0);
        return v;
    }

    static CompoundTag tag(Entity v) { return v.m_20240_(new CompoundTag()); }

    /**
     * Reads EscapeX and EscapeZ, multiplies by ten and rounds, so for example 0.6 compares as 6.
     * This allows floating-point error below one decimal.
     */
    static List<Long> escape(VisitorEntity v) { return List.of(Math.round(tag(v).m_128459_("EscapeX") * 10), Math.round(tag(v).m_128459_("EscapeZ") * 10)); }

    static VisitorEntity load(CompoundTag tag) {
        VisitorEntity loaded = BobTheToolbox.VISITOR.get().m_20615_(level());
        loaded.m_20258_(tag);
        return loaded;
    }

    static VisitorEntity reload(VisitorEntity v) { return load(tag(v)); }

    @Test
    void anEscapePointsAwayFromTheThreatOrKeepsItsWay() {
        VisitorEntity v = visitorAt(10, 10);
        v.beginEscape(visitorAt(7, 6));
        // The threat is 3 and 4 blocks off on the two axes, a length of 5. The unit vector away
        // from it is (0.6, 0.8), stored as 6 and 8.
        assertEquals(List.of(6L, 8L), escape(v));
        v.beginEscape((Entity) null);
        // A null threat keeps the previous escape direction.
        assertEquals(List.of(6L, 8L), escape(v));
        v.m_146922_(90);
        v.beginEscape(visitorAt(10, 10));
        // A threat at the visitor's own spot gives no direction, so the direction comes from the
        // angle set through m_146922_(90), here (-1, 0).
        assertEquals(List.of(-10L, 0L), escape(v));
    }

    @Test
    void hidingAndEscapingVisitorsReadBackWhatTheySaved() {
        VisitorEntity hiding = visitorAt(5.5, 5.5);
        hiding.setCrawlspace(true);
        hiding.setHiding(true);
        VisitorEntity back = reload(hiding);
        // Equal tags show that every key written is read back and written again unchanged.
        assertEquals(tag(hiding), tag(back));
        assertTrue(back.isHiding() && back.isCrawlspace() && back.m_20205_() == 0.9F);
        back.m_6034_(9, 70, 9);
        back.m_8119_();
        // After reload the hiding visitor is moved with m_6034_ and ticked once with m_8119_. It
        // returns to 5.5, 64, 5.5, so the saved spot holds it in place.
        assertEquals(List.of(5.5, 64.0, 5.5), List.of(back.m_20185_(), back.m_20186_(), back.m_20189_()));

        VisitorEntity fleeing = visitorAt(0, 0);
        fleeing.beginEscape(GameFixture.game().player);
        back = reload(fleeing);
        assertEquals(tag(fleeing), tag(back));
        assertTrue(back.isEscaping() && !back.isHiding());

        CompoundTag bare = new CompoundTag();
        bare.m_128362_("UUID", fleeing.m_20148_());
        // A tag with only a UUID loads as hiding, so hiding is the default when the key is absent.
        assertTrue(load(bare).isHiding());
    }

    @Test
    void blocksJustAheadWithHardnessFromZeroToUnderFiftyAreBroken() throws Exception {
        GameFixture.fresh();
        Method breakAhead = VisitorEntity.class.getDeclaredMethod("breakForwardObstacles");
        breakAhead.setAccessible(true);
        // With the player at 10.5 and the visitor at 0.5 on the same row, ahead of the visitor is
        // the +x cell 1.
        GameFixture.play("tp 10.5 64 0.5");
        VisitorEntity v = visitorAt(0.5, 0.5);
        v.setHiding(false);
        v.m_6710_(GameFixture.game().player);
        // Each row holds x, y, z, the block set there, and whether that cell must be air
        // afterwards. In the first group only the foot-level cell directly ahead is cleared.
        Object[][] first = {{1, 64, 0, Blocks.f_50069_, true}, {1, 65, 0, Blocks.f_50080_, false}, {1, 66, 0, Blocks.f_50069_, false}, {2, 64, 0, Blocks.f_50069_, false}};
        Object[][] second = {{1, 64, 0, Blocks.f_50058_, true}, {1, 65, 0, Blocks.f_50752_, false}};
        // After the player moves to 10.5, 64, 10.5, the way ahead is diagonal. Both cells along z
        // 1 are cleared, while the visitor's own cell is kept.
        Object[][] diagonal = {{0, 64, 0, Blocks.f_50069_, false}, {1, 64, 1, Blocks.f_50069_, true}, {0, 64, 1, Blocks.f_50069_, true}};
        for (Object[][] group : List.of(first, second, diagonal)) {
            if (group == diagonal) GameFixture.play("tp 10.5 64 10.5");
            // The third argument 3 to m_7731_ is passed for each placement.
            for (Object[] c : group) level().m_7731_(new BlockPos((int) c[0], (int) c[1], (int) c[2]), ((Block) c[3]).m_49966_(), 3);
            breakAhead.invoke(v);
            for (Object[] c : group) assertEquals(c[4], level().m_8055_(new BlockPos((int) c[0], (int) c[1], (int) c[2])).m_60795_());
        }
    }

    @Test
    void aKillIsCountedOnceForALivingPlayer() {
        GameFixture.fresh();
        ServerPlayer player = GameFixture.game().player;
        VisitorEntity v = visitorAt(0.5, 1.5);
        v.setHiding(false);
        int from = Log.lines().size();
        // The first m_7327_ on the player succeeds and the second fails. Only one death line and
        // one kill sound are logged.
        assertTrue(v.m_7327_(player));
        assertFalse(v.m_7327_(player));
        assertEquals(List.of("[chat] Player died", "[sound] bobthetoolbox:kill_player"), Log.lines().subList(from, Log.lines().size()));
        // The confirmed kill can be taken once, after which it is reported false.
        assertTrue(v.consumeConfirmedKill());
        assertFalse(v.consumeConfirmedKill());
        GameFixture.play("wait 1");
    }
}
