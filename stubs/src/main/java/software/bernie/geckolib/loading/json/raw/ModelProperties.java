// Stand-in for GeckoLib 4's ModelProperties: a geo.json "description" (its texture size in pixels).
package software.bernie.geckolib.loading.json.raw;

import com.google.gson.annotations.SerializedName;

public record ModelProperties(@SerializedName("texture_width") double textureWidth,
                              @SerializedName("texture_height") double textureHeight) {
}
