// Stand-in for GeckoLib 4's entry class: initialization and the animatables registered as synced.
package software.bernie.geckolib;

import java.util.LinkedHashMap;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public final class GeckoLib {
    public static final Map<String, GeoAnimatable> SYNCED_ANIMATABLES = new LinkedHashMap<>();
    public static volatile boolean hasInitialized;

    private GeckoLib() {
    }

    public static synchronized void initialize() { hasInitialized = true; }
}
