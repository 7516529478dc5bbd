// Stand-in for GeckoLib 4's GeoItemRenderer: the renderer of an item whose model is builtin/entity; draws the
// stack's item with its baked model and texture, after the animation step.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class GeoItemRenderer<T extends Item & GeoAnimatable> extends BlockEntityWithoutLevelRenderer {
    protected final GeoModel<T> model;

    public GeoItemRenderer(GeoModel<T> model) { this.model = model; }

    @SuppressWarnings("unchecked")
    @Override public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        T item = (T) stack.m_41720_();
        model.handleAnimations(item);
        GeoRenderer.renderModel(model.getBakedModel(model.getModelResource(item)), pose, buffers.m_6299_(RenderType.m_110458_(model.getTextureResource(item))), light);
    }
}
