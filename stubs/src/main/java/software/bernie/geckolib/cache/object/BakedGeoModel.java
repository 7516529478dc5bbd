// Stand-in for GeckoLib 4's BakedGeoModel: the baked top-level bones and the model's properties.
package software.bernie.geckolib.cache.object;

import java.util.List;
import software.bernie.geckolib.loading.json.raw.ModelProperties;

public record BakedGeoModel(List<GeoBone> topLevelBones, ModelProperties properties) {
}
