/*
 * Checks the mod's renderers through the "[render]" log lines and through recordings of the drawn
 * vertices. Bob is drawn as a single four-vertex quad facing the camera, with a texture chosen
 * from his talking and crushed state and the tick. The visitor is drawn as its baked model with
 * the animation that its spawn kind selects, and the renderer still asks to draw it for a frustum
 * placed away from it. The held item is drawn by its own renderer.
 */
package com.evtenia.bobthetoolbox.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenia.bobthetoolbox.BobTheToolbox;
import com.evtenia.bobthetoolbox.GameFixture;
import com.evtenia.bobthetoolbox.entity.BobEntity;
import com.evtenia.bobthetoolbox.entity.VisitorEntity;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.function.IntFunction;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import standin.game.ClientGame;
import standin.game.Game;

class RenderersTest {
    /**
     * Shared start of the visitor's render line; each spawn kind adds its animation name at the
     * end.
     */
    private static final String VISITOR = "[render] bobthetoolbox:the_visitor bobthetoolbox:textures/entity/thevisitant.png 28 vertices y 0.000..3.250 shadow 1.1 animation ";

    @Test
    void bobIsOneCameraFacingQuadWithItsTextureAndTheCrushedPairOnceCrushed() {
        Game game = GameFixture.fresh();
        ClientGame client = (ClientGame) game.client;
        List<String> out = GameFixture.play("look 0 0", "/bobthetoolbox spawn bob", "wait 1");
        assertTrue(out.contains("[render] bobthetoolbox:bobthetoolbox bobthetoolbox:textures/entity/bob_normal.png 4 vertices y -0.055..1.295 shadow 0.0"), out.toString());
        // reduce((a, b) -> b) keeps the last Bob in the level's entity order.
        BobEntity bob = (BobEntity) game.player.m_284548_().entities().stream().filter(BobEntity.class::isInstance).reduce((a, b) -> b).orElseThrow();
        // After the view turns by 90, the recorded quad's normal must be (-1, 0, 0), so the quad
        // follows the camera instead of keeping one facing.
        GameFixture.play("look 90 0", "wait 1");
        List<VertexConsumer.Vertex> quad = client.recording(bob).get(BobTheToolbox.id("textures/entity/bob_normal.png"));
        assertEquals(4, quad.size());
        assertTrue(quad.get(0).normal().equals(new Vector3f(-1, 0, 0), 1e-5F), quad.get(0).normal().toString());
    }

    @Test
    void bobsTextureAlternatesEveryFourteenTicksWhileTalking() {
        BobRenderer renderer = (BobRenderer) ((ClientGame) GameFixture.game().client).renderers().get(BobTheToolbox.BOB.get());
        BobEntity bob = BobTheToolbox.BOB.get().m_20615_(GameFixture.game().player.m_284548_());
        // at sets f_19797_ on Bob to the given tick and returns the file name of the texture the
        // renderer picks, with "textures/entity/" cut off.
        IntFunction<String> at = tick -> { bob.f_19797_ = tick; return renderer.m_5478_(bob).m_135815_().substring("textures/entity/".length()); };
        assertEquals("bob_normal.png", at.apply(0));
        bob.setTalking(true);
        // While talking, the texture switches every 14 ticks: ticks 0 and 13 give talking, 14 and
        // 27 normal, and 28 talking again.
        assertEquals(List.of("bob_talking.png", "bob_talking.png", "bob_normal.png", "bob_normal.png", "bob_talking.png"),
                List.of(at.apply(0), at.apply(13), at.apply(14), at.apply(27), at.apply(28)));
        bob.setCrushed(true);
        // Once crushed, the same 14-tick switch uses the crushed pair of textures.
        assertEquals(List.of("bob_crushed_talking.png", "bob_crushed_normal.png"), List.of(at.apply(0), at.apply(14)));
    }

    @Test
    void theVisitorIsTheBakedGeoModelAtScaleTwoPlayingItsControllersAnimation() {
        Game game = GameFixture.game();
        assertTrue(GameFixture.play("/bobthetoolbox spawn visitor_hide1", "wait 1").contains(VISITOR + "hide1"));
        assertTrue(GameFixture.play("/bobthetoolbox spawn visitor_chase", "wait 1").contains(VISITOR + "run"));
        assertTrue(GameFixture.play("/bobthetoolbox spawn visitor_hide2", "wait 1").contains(VISITOR + "hide2"));
        VisitorEntity visitor = (VisitorEntity) game.player.m_284548_().entities().stream().filter(VisitorEntity.class::isInstance).findFirst().orElseThrow();
        // The frustum is built ten blocks along z from the visitor, and the renderer must still
        // answer true.
        Frustum away = new Frustum(visitor.m_20185_(), visitor.m_20189_() + 10, 0);
        VisitorRenderer renderer = (VisitorRenderer) ((ClientGame) game.client).renderers().get(BobTheToolbox.VISITOR.get());
        assertTrue(renderer.m_5523_(visitor, away, 0, 0, 0));
    }

    @Test
    void theHeldBobItemIsDrawnByBobItemRendererWithItsBakedModel() {
        Game game = GameFixture.game();
        GameFixture.play("give bobthetoolbox:bobthetoolbox");
        int slot = 0;
        while (game.player.m_150109_().m_8020_(slot).m_41720_() != BobTheToolbox.BOB_ITEM.get()) slot++;
        List<String> out = GameFixture.play("select " + slot, "wait 1");
        assertTrue(out.contains("[render] held bobthetoolbox:bobthetoolbox bobthetoolbox:textures/item/bobthetoolbox.png 24 vertices y 0.000..0.375"), out.toString());
        ResourceLocation texture = BobTheToolbox.id("textures/item/bobthetoolbox.png");
        // The held recording must hold only the item's texture, so nothing else is drawn into it.
        assertEquals(List.of(texture), List.copyOf(((ClientGame) game.client).heldRecording().keySet()));
    }
}
