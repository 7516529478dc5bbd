// Stand-in for GeckoLib 4's GeoQuad: four baked vertices and the face normal.
package software.bernie.geckolib.cache.object;

import org.joml.Vector3f;

public record GeoQuad(GeoVertex[] vertices, Vector3f normal) {
}
