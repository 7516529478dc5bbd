// Stand-in for GeckoLib 4's GeoVertex: a baked vertex, position in model pixels and uv in 0..1.
package software.bernie.geckolib.cache.object;

import org.joml.Vector3f;

public record GeoVertex(Vector3f position, float texU, float texV) {
}
