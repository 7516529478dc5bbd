// Stand-in for GeckoLib 4's GeoEntityRenderer: each render runs the animation step, then draws the baked model
// with the model's texture, scaled.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    protected final GeoModel<T> model;
    protected float scale = 1.0F;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoEntityRenderer<T> withScale(float scale) {
        this.scale = scale;
        return this;
    }

    @Override public ResourceLocation m_5478_(T animatable) { return model.getTextureResource(animatable); }

    /**
     * Only the scale is applied. The model is not turned to the entity's yaw, unlike GeckoLib's
     * renderer, which also runs its render layers.
     */
    @Override public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        model.handleAnimations(entity);
        pose.m_85836_();
        pose.m_85841_(scale, scale, scale);
        GeoRenderer.renderModel(model.getBakedModel(model.getModelResource(entity)), pose, buffers.m_6299_(RenderType.m_110458_(m_5478_(entity))), light);
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }
}
