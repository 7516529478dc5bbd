// Stand-in for GeckoLib 4's raw PolysUnion: a poly_mesh's "polys", either the string quad_list or tri_list
// (type) or an array of polys, each an array of [position, normal, uv] index triples (union); the other is null.
package software.bernie.geckolib.loading.json.raw;

import com.google.gson.annotations.SerializedName;

public record PolysUnion(double[][][] union, Type type) {
    public enum Type {
        @SerializedName("quad_list") QUAD,
        @SerializedName("tri_list") TRI
    }
}
