/*
 * Draws Bob as one flat textured quad rather than a 3D model. The render method moves the quad up,
 * rotates it using the client dispatcher's rotation, scales it, emits four vertices and then hands
 * off to the base renderer. The texture is picked per frame from the crushed and talking flags,
 * and the talking frames alternate with the normal frames.
 */
package com.evtenia.bobthetoolbox.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.evtenia.bobthetoolbox.BobTheToolbox;
import com.evtenia.bobthetoolbox.entity.BobEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class BobRenderer extends EntityRenderer<BobEntity> {
    private static final float TEXTURE_WIDTH = 1024.0F;
    private static final float TEXTURE_HEIGHT = 1024.0F;
    private static final float HALF_HEIGHT = 0.5F;
    private static final float HALF_WIDTH = 0.5F;
    private static final float ORIGINAL_SCALE = 1.55F;
    private static final float SIZE_REDUCTION = 0.20F;
    /**
     * This works out to 1.55 - 0.20 = 1.35.
     */
    private static final float MODEL_SCALE = ORIGINAL_SCALE - SIZE_REDUCTION;
    private static final float ORIGINAL_VERTICAL_CENTER = 0.72F;
    private static final float ORIGINAL_BOTTOM = ORIGINAL_VERTICAL_CENTER - HALF_HEIGHT * ORIGINAL_SCALE;
    private static final float VERTICAL_CENTER = 0.62F;

    public BobRenderer(EntityRendererProvider.Context context) {
        super(context);
        f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(BobEntity bob, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        // The push and pop pair keeps these transforms local, so super receives the pose
        // unchanged.
        pose.m_85836_();
        pose.m_252880_(0.0F, VERTICAL_CENTER, 0.0F);
        // The orientation comes from the entity render dispatcher, not from the entity; the yaw
        // argument is only passed on to super.
        pose.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());
        // The ±0.5 quad scaled by 1.35 spans 1.35 units, centred 0.62 above the origin, so it runs
        // from -0.055 to 1.295.
        pose.m_85841_(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
        var last = pose.m_85850_();
        Matrix4f matrix = last.m_252922_();
        Matrix3f normal = last.m_252943_();
        // The render type is built from the texture that m_5478_ picks for this frame.
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110458_(m_5478_(bob)));
        // U runs from 1 at -x to 0 at +x, which mirrors the texture horizontally. V is 1 at the
        // bottom and 0 at the top, so the image stays upright.
        vertex(consumer, matrix, normal, -HALF_WIDTH, -HALF_HEIGHT, 1.0F, 1.0F, light);
        vertex(consumer, matrix, normal, HALF_WIDTH, -HALF_HEIGHT, 0.0F, 1.0F, light);
        vertex(consumer, matrix, normal, HALF_WIDTH, HALF_HEIGHT, 0.0F, 0.0F, light);
        vertex(consumer, matrix, normal, -HALF_WIDTH, HALF_HEIGHT, 1.0F, 0.0F, light);
        pose.m_85849_();
        super.m_7392_(bob, yaw, partialTick, pose, buffers, light);
    }

    /**
     * Every vertex is opaque white, uses the default overlay and the given light, and has a +z
     * normal in the transformed frame.
     */
    private static void vertex(VertexConsumer out, Matrix4f matrix, Matrix3f normal, float px, float py, float u, float v, int light) {
        out.m_252986_(matrix, px, py, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(BobEntity bob) {
        // The field f_19797_ is integer-divided by 14, so values 0–13 show the talking frame,
        // 14–27 the normal frame, and so on, but only while isTalking() is true.
        boolean talking = bob.isTalking() && (bob.f_19797_ / 14) % 2 == 0;
        // The crushed state takes priority, and talking only chooses between the two images within
        // that state.
        String name = bob.isCrushed()
                ? talking ? "bob_crushed_talking.png" : "bob_crushed_normal.png"
                : talking ? "bob_talking.png" : "bob_normal.png";
        return BobTheToolbox.id("textures/entity/" + name);
    }
}
