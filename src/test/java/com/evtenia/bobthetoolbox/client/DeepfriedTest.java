/*
 * Tests the deepfried effect on the client through the "[texture]" log lines. Starting the event
 * re-uploads the stone and flame sprites with changed pixels and points the sun's path at a copy
 * under the mod's namespace. A hundred ticks later both are put back. A texture placed at the
 * sun's path during the effect is not overwritten, and a resource reload while active restores
 * from the old backups and then patches the new atlases.
 */
package com.evtenia.bobthetoolbox.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.evtenia.bobthetoolbox.GameFixture;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.game.ClientGame;

class DeepfriedTest {
    private static final ResourceLocation SUN = new ResourceLocation("minecraft", "textures/environment/sun.png");
    /**
     * Expected upload lines for the stone sprite once patched and once restored; the first-pixel
     * colours are also checked in the atlas itself through stone().
     */
    private static final String PATCHED = "[texture] upload minecraft:block/stone into minecraft:textures/atlas/blocks.png 16x16 first pixel 0xFF008CFF";
    private static final String RESTORED = "[texture] upload minecraft:block/stone into minecraft:textures/atlas/blocks.png 16x16 first pixel 0xFF808080";
    private static final String FLAME_PATCHED = "[texture] upload minecraft:flame into minecraft:textures/atlas/particles.png 8x8 first pixel 0xFFFF0000";
    private static final String FLAME_RESTORED = "[texture] upload minecraft:flame into minecraft:textures/atlas/particles.png 8x8 first pixel 0xFF00C8FF";
    /**
     * SWAPPED and BACK are the lines showing where the sun's path points during the effect and
     * after it.
     */
    private static final String SWAPPED = "[texture] minecraft:textures/environment/sun.png -> bobthetoolbox:deepfried/minecraft/textures/environment/sun.png";
    private static final String BACK = "[texture] minecraft:textures/environment/sun.png -> minecraft:textures/environment/sun.png";

    private final ClientGame client = (ClientGame) GameFixture.game().client;

    private static List<String> textures(String... lines) {
        return GameFixture.play(lines).stream().filter(l -> l.startsWith("[texture]")).toList();
    }

    /**
     * Reads the pixels held for the stone sprite in the block atlas, so the test sees the colours
     * actually written, not only the log.
     */
    private int[] stone() {
        TextureAtlas atlas = (TextureAtlas) client.minecraft().m_91097_().m_118506_(TextureAtlas.f_118259_);
        return atlas.m_118316_(new ResourceLocation("minecraft", "block/stone")).m_245424_().f_243731_[0].m_266370_();
    }

    /**
     * Each test starts with the effect off: the timer is zeroed and one tick lets the client end
     * any effect left on by a test before.
     */
    @BeforeEach
    void inactive() {
        ClientState.deepfriedTicks = 0;
        GameFixture.play("wait 1");
    }

    @Test
    void theEventPatchesTheStoneSpriteOnceAndSwapsTheSunForAHundredTicks() {
        // The changes show within the first tick, as one upload per sprite and one sun swap.
        assertEquals(List.of(PATCHED, FLAME_PATCHED, SWAPPED), textures("/bobthetoolbox event deepfried", "wait 1"));
        // Every stone pixel must hold the patched colour, so the set of distinct values has a
        // single entry.
        assertEquals(List.of(0xFF008CFF), Arrays.stream(stone()).distinct().boxed().toList());
        // After 1 + 98 ticks nothing has changed yet; the hundredth tick restores the sprites and
        // the sun.
        assertEquals(List.of(), textures("wait 98"));
        assertEquals(List.of(RESTORED, FLAME_RESTORED, BACK), textures("wait 1"));
        assertEquals(List.of(0xFF808080), Arrays.stream(stone()).distinct().boxed().toList());
    }

    @Test
    void aTextureRegisteredOverTheSwapIsLeftInPlace() throws Exception {
        TextureManager manager = client.minecraft().m_91097_();
        // byPath is read by reflection so the test can put a different texture at the sun's path
        // while the effect is on.
        Field field = TextureManager.class.getDeclaredField("byPath");
        field.setAccessible(true);
        @SuppressWarnings("unchecked") Map<ResourceLocation, AbstractTexture> byPath = (Map<ResourceLocation, AbstractTexture>) field.get(manager);
        AbstractTexture original = byPath.get(SUN);
        textures("/bobthetoolbox event deepfried", "wait 1");
        SimpleTexture other = new SimpleTexture(SUN);
        byPath.put(SUN, other);
        // deactivate must leave in place a texture it did not put there; afterwards the test puts
        // the first texture back and zeroes the timer so later tests start clean.
        DeepfriedTextureController.deactivate();
        assertSame(other, byPath.get(SUN));
        byPath.put(SUN, original);
        ClientState.deepfriedTicks = 0;
    }

    @Test
    void aReloadWhileActiveRestoresWithTheOldBackupsAndPatchesTheNewAtlas() {
        textures("/bobthetoolbox event deepfried", "wait 1");
        // The log is read directly, not through textures(), because reload is called on the client
        // and is not a played line.
        int from = standin.game.Log.lines().size();
        client.reload();
        // The reload restores from the backups taken before it, then patches the reloaded atlases:
        // four uploads and no sun lines.
        assertEquals(List.of(RESTORED, FLAME_RESTORED, PATCHED, FLAME_PATCHED), standin.game.Log.lines().subList(from, standin.game.Log.lines().size()));
        assertEquals(List.of(0xFF008CFF), Arrays.stream(stone()).distinct().boxed().toList());
        // The event's first tick plus these 99 make the hundred ticks, so the effect still ends on
        // time across the reload.
        assertEquals(List.of(RESTORED, FLAME_RESTORED, BACK), textures("wait 99"));
        assertEquals(List.of(0xFF808080), Arrays.stream(stone()).distinct().boxed().toList());
    }
}
