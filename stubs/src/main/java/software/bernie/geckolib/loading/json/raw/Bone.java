// Stand-in for GeckoLib 4's raw Bone: a geo.json bone with its cubes and, if it has one, its poly_mesh.
package software.bernie.geckolib.loading.json.raw;

import com.google.gson.annotations.SerializedName;

public record Bone(String name, String parent, Cube[] cubes, @SerializedName("poly_mesh") PolyMesh polyMesh) {
}
