// Stand-in for GeckoLib 4's GeometryTree: a model's top-level bones by name, with its properties.
package software.bernie.geckolib.loading.object;

import java.util.Map;
import software.bernie.geckolib.loading.json.raw.ModelProperties;

public record GeometryTree(Map<String, BoneStructure> topLevelBones, ModelProperties properties) {
}
