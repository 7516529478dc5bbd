// Stand-in for GeckoLib 4's GeoCube: the baked quads of one cube (or of other geometry baked into a bone).
package software.bernie.geckolib.cache.object;

public record GeoCube(GeoQuad[] quads) {
}
