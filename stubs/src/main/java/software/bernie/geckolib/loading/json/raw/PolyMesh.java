// Stand-in for GeckoLib 4's raw PolyMesh: a bone's "poly_mesh" as in the file. Positions and normals are listed
// flat (x0, y0, z0, x1, ...), uvs likewise (u0, v0, u1, ...); normalizedUVs and polysUnion may be null.
package software.bernie.geckolib.loading.json.raw;

import com.google.gson.annotations.SerializedName;

public record PolyMesh(@SerializedName("normalized_uvs") Boolean normalizedUVs, double[] normals,
                       @SerializedName("polys") PolysUnion polysUnion, double[] positions, double[] uvs) {
}
