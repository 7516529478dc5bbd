// Stand-in for GeckoLib 4's GeoItem: an item animated by GeckoLib; registerSyncedAnimatable records it by class name.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.GeckoLib;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoItem extends GeoAnimatable {
    static void registerSyncedAnimatable(GeoAnimatable animatable) {
        GeckoLib.SYNCED_ANIMATABLES.put(animatable.getClass().getName(), animatable);
    }
}
