// Stand-in for GeckoLib 4's GeoQuad: four baked vertices, the face normal and the face's direction.
package software.bernie.geckolib.cache.object;

import net.minecraft.core.Direction;
import org.joml.Vector3f;

public record GeoQuad(GeoVertex[] vertices, Vector3f normal, Direction direction) {
}
