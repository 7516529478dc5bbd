// Stand-in for GeckoLib 4's GeoItemRenderer: draws an item's baked model with its texture, after the animation step.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.Item;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class GeoItemRenderer<T extends Item & GeoAnimatable> {
    protected final GeoModel<T> model;

    public GeoItemRenderer(GeoModel<T> model) { this.model = model; }

    public void renderByItem(T item, PoseStack pose, MultiBufferSource buffers, int light) {
        model.handleAnimations(item);
        GeoRenderer.renderModel(model.getBakedModel(model.getModelResource(item)), pose, buffers.m_6299_(RenderType.m_110458_(model.getTextureResource(item))), light);
    }
}
