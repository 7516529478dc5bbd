// Stand-in for GeckoLib 4's raw PolyMesh: a bone's "poly_mesh" as in the file. Each poly is a list of
// [position, normal, uv] index triples.
package software.bernie.geckolib.loading.json.raw;

import com.google.gson.annotations.SerializedName;

public record PolyMesh(@SerializedName("normalized_uvs") boolean normalizedUVs,
                       float[][] positions, float[][] normals, float[][] uvs, int[][][] polys) {
}
