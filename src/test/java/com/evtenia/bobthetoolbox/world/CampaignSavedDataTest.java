/*
 * Checks that campaign progress and Bob's state survive GameFixture.restart on the same world, and
 * that CampaignData's save and load cover every public field. The first test plays to the middle
 * of a task, sets crushed and talking, and compares the one-line status before and after the
 * restart. The second fills fields through reflection with distinct values and round-trips them
 * through m_7176_ and CampaignData.load.
 */
package com.evtenia.bobthetoolbox.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenia.bobthetoolbox.GameFixture;
import com.evtenia.bobthetoolbox.entity.BobEntity;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;
import standin.game.Game;

/** Campaign progress and Bob across a stop and a new start on the same world, and the saved keys themselves. */
class CampaignSavedDataTest {
    @Test
    void aStopMidTaskStartsAgainWithTheSameProgressAndBobAtHisAnchor() throws Exception {
        Game first = GameFixture.fresh();
        // These are the placeBob steps, then 190 ticks into the oak task, two placements and one
        // break, which gives progress 1/50 with 49 credits.
        GameFixture.play("tp 0.5 64 17.5", "wait 240", "use", "select 0", "place 0 63 10", "wait 190", "place 5 63 0", "place 6 63 0", "break 6 64 0");
        CampaignData data = CampaignData.get(first.server.m_129783_());
        data.crushed = true;
        data.talkingTicks = 40;
        // One tick lets the crushed and talking settings reach Bob and sets stage ticks to 1.
        GameFixture.play("wait 1");
        String status = GameFixture.play("/bobthetoolbox status").get(0);
        assertTrue(status.contains("Stage: OAK_50 | Stage ticks: 1 | Progress: 1/50 | Task credits: 49"), status);
        Game second = GameFixture.restart();
        assertEquals(status, GameFixture.play("/bobthetoolbox status").get(0));
        BobEntity bob = null;
        for (Entity e : second.server.m_129783_().entities()) if (e instanceof BobEntity b) bob = b;
        assertTrue(bob.isTalking() && bob.isCrushed());
        bob.m_6034_(3, 70, 3);
        GameFixture.play("wait 1");
        // Moved away and ticked once, the reloaded Bob returns to 0.5, 64, 10.5, where the Bob
        // item was placed.
        assertEquals(List.of(0.5, 64.0, 10.5), List.of(bob.m_20185_(), bob.m_20186_(), bob.m_20189_()));
    }

    @Test
    void everyFieldIsReadBackUnderTheKeyItWasSavedWith() throws Exception {
        CampaignData full = new CampaignData();
        int i = 1;
        for (Field f : CampaignData.class.getFields()) {
            Class<?> t = f.getType();
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
            // The counter i gives each field its own value: i for int, i*1000 for long, "text"+i
            // for String, and the i-th Stage for any other type. Booleans become true and UUIDs
            // random.
            f.set(full, t == int.class ? i : t == long.class ? i * 1000L : t == boolean.class ? true : t == UUID.class ? UUID.randomUUID()
                    : t == String.class ? "text" + i : CampaignData.Stage.values()[i]);
            i++;
        }
        // placedBlocks is final, so the loop skips it. It is filled by hand, including a negative
        // value.
        full.placedBlocks.addAll(List.of(5L, -9L));
        // A default CampaignData is also round-tripped, so the default values must read back
        // equal.
        for (CampaignData saved : List.of(full, new CampaignData())) {
            CampaignData loaded = CampaignData.load(saved.m_7176_(new CompoundTag()));
            // Final fields are compared here too, so placedBlocks is included.
            for (Field f : CampaignData.class.getFields()) if (!Modifier.isStatic(f.getModifiers())) assertEquals(f.get(saved), f.get(loaded), f.getName());
        }
    }
}
