// Stand-in for GeckoLib 4's GeoItem: an item animated by GeckoLib; registerSyncedAnimatable keeps nothing (no animation is synced).
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoItem extends GeoAnimatable {
    static void registerSyncedAnimatable(GeoAnimatable animatable) { }
}
