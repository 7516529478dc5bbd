// Stand-in for GeckoLib 4's entry class: initialization (the stand-in has nothing to set up).
package software.bernie.geckolib;

public final class GeckoLib {
    private GeckoLib() {
    }

    public static synchronized void initialize() { }
}
