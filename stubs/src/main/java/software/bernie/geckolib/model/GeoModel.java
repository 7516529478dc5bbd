// Stand-in for GeckoLib 4's GeoModel: names an animatable's model, texture and animation files; gives the baked
// model and runs the animation step.
package software.bernie.geckolib.model;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;

public abstract class GeoModel<T extends GeoAnimatable> {
    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public BakedGeoModel getBakedModel(ResourceLocation location) {
        BakedGeoModel model = GeckoLibCache.getBakedModels().get(location);
        if (model == null) {
            throw new IllegalStateException("Unable to find model: " + location);
        }
        return model;
    }

    /** The animation file must exist; then each controller asks its handler what to play, which the file must hold. */
    public void handleAnimations(T animatable) {
        ResourceLocation animations = getAnimationResource(animatable);
        Set<String> names = GeckoLibCache.getAnimations().get(animations);
        if (names == null) {
            throw new IllegalStateException("Unable to find animation file: " + animations);
        }
        for (AnimationController<?> controller : animatable.getAnimatableInstanceCache().getManager().getAnimationControllers().values()) {
            controller.process();
            if (controller.getCurrentRawAnimation() != null) {
                for (RawAnimation.Stage stage : controller.getCurrentRawAnimation().getAnimationStages()) {
                    if (!names.contains(stage.animationName())) {
                        throw new IllegalStateException("Could not load animation: " + stage.animationName() + " in " + animations);
                    }
                }
            }
        }
    }
}
