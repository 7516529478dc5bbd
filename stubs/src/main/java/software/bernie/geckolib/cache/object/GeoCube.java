// Stand-in for GeckoLib 4's GeoCube: the baked quads of one cube (or of other geometry baked into a bone),
// with the cube's pivot, rotation, size, inflate and mirror.
package software.bernie.geckolib.cache.object;

import net.minecraft.world.phys.Vec3;

public record GeoCube(GeoQuad[] quads, Vec3 pivot, Vec3 rotation, Vec3 size, double inflate, boolean mirror) {
}
