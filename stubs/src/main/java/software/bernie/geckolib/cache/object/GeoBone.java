// Stand-in for GeckoLib 4's GeoBone: a baked bone, its cubes and its child bones.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

public class GeoBone {
    private final String name;
    private final List<GeoCube> cubes = new ArrayList<>();
    private final List<GeoBone> children = new ArrayList<>();

    public GeoBone(String name) { this.name = name; }

    public String getName() { return name; }

    public List<GeoCube> getCubes() { return cubes; }

    public List<GeoBone> getChildBones() { return children; }
}
