// Stand-in for Forge's FMLEnvironment: the side the loader started, set by the stand-in game before the mod loads.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
