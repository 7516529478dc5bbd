/*
 * Registers a StablePolyMeshFactory with GeckoLib's BakedModelFactory under the mod id no more
 * than once; the synchronized flag check makes repeated or concurrent calls return without
 * registering again.
 */
package com.evtenia.bobthetoolbox.client;

import com.evtenia.bobthetoolbox.BobTheToolbox;

import software.bernie.geckolib.loading.object.BakedModelFactory;

public final class PolyMeshClientBootstrap {
    private static boolean registered;

    private PolyMeshClientBootstrap() {
    }

    public static synchronized void registerFactory() {
        if (registered) {
            return;
        }

        BakedModelFactory.register(
                BobTheToolbox.MODID,
                new StablePolyMeshFactory()
        );
        registered = true;
    }
}
