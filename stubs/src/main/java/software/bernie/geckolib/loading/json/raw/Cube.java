// Stand-in for GeckoLib 4's raw Cube: a geo.json cube in model pixels, with its box-uv corner.
package software.bernie.geckolib.loading.json.raw;

public record Cube(float[] origin, float[] size, float[] uv, float inflate) {
}
