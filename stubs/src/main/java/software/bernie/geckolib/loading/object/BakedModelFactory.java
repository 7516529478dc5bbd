// Stand-in for GeckoLib 4's BakedModelFactory: bakes raw bones and cubes into quads. A factory registered for a
// namespace bakes that namespace's models; the others use the built-in one.
package software.bernie.geckolib.loading.object;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.loading.json.raw.Cube;
import software.bernie.geckolib.loading.json.raw.ModelProperties;

/**
 * Builtin bakes cubes only, like the raw records above with their poly meshes left out. GeckoLib's
 * own factory also gives each bone its pivot, rotation and other raw settings.
 */
public interface BakedModelFactory {
    Map<String, BakedModelFactory> FACTORIES = new HashMap<>();
    BakedModelFactory DEFAULT_FACTORY = new Builtin();

    BakedGeoModel constructGeoModel(GeometryTree geometryTree);

    GeoBone constructBone(BoneStructure boneStructure, ModelProperties properties, GeoBone parent);

    GeoCube constructCube(Cube cube, ModelProperties properties, GeoBone bone);

    static void register(String namespace, BakedModelFactory factory) { FACTORIES.put(namespace, factory); }

    static BakedModelFactory getForNamespace(String namespace) { return FACTORIES.getOrDefault(namespace, DEFAULT_FACTORY); }

    /** Bakes cubes only: each into 6 faces laid out by box uv (uv divided by the texture size). Poly meshes are left out. */
    final class Builtin implements BakedModelFactory {
        @Override public BakedGeoModel constructGeoModel(GeometryTree geometryTree) {
            List<GeoBone> bones = new ArrayList<>();
            for (BoneStructure structure : geometryTree.topLevelBones().values()) {
                bones.add(constructBone(structure, geometryTree.properties(), null));
            }
            return new BakedGeoModel(bones, geometryTree.properties());
        }

        /** One bone with its cubes, then its children with it as parent. */
        @Override public GeoBone constructBone(BoneStructure boneStructure, ModelProperties properties, GeoBone parent) {
            GeoBone bone = new GeoBone(boneStructure.self().name());
            if (boneStructure.self().cubes() != null) {
                for (Cube cube : boneStructure.self().cubes()) {
                    bone.getCubes().add(constructCube(cube, properties, bone));
                }
            }
            for (BoneStructure child : boneStructure.children().values()) {
                bone.getChildBones().add(constructBone(child, properties, bone));
            }
            return bone;
        }

        /**
         * Pivot and rotation are passed as zero here. GeckoLib's builtin factory takes them from
         * the raw cube.
         */
        @Override public GeoCube constructCube(Cube cube, ModelProperties properties, GeoBone bone) {
            float[] o = cube.origin();
            float[] s = cube.size();
            float x0 = o[0] - cube.inflate(), y0 = o[1] - cube.inflate(), z0 = o[2] - cube.inflate();
            float x1 = o[0] + s[0] + cube.inflate(), y1 = o[1] + s[1] + cube.inflate(), z1 = o[2] + s[2] + cube.inflate();
            float u = cube.uv() == null ? 0 : cube.uv()[0];
            float v = cube.uv() == null ? 0 : cube.uv()[1];
            float w = s[0], h = s[1], d = s[2];
            float tw = (float) properties.textureWidth(), th = (float) properties.textureHeight();
            // Box uv: up and down side by side on the top row; east, north, west and south below them.
            return new GeoCube(new GeoQuad[] {
                quad(Direction.NORTH, tw, th, u + d, v + d, u + d + w, v + d + h, x0, y1, z0, x1, y1, z0, x1, y0, z0, x0, y0, z0),
                quad(Direction.SOUTH, tw, th, u + 2 * d + w, v + d, u + 2 * d + 2 * w, v + d + h, x1, y1, z1, x0, y1, z1, x0, y0, z1, x1, y0, z1),
                quad(Direction.EAST, tw, th, u, v + d, u + d, v + d + h, x1, y1, z0, x1, y1, z1, x1, y0, z1, x1, y0, z0),
                quad(Direction.WEST, tw, th, u + d + w, v + d, u + 2 * d + w, v + d + h, x0, y1, z1, x0, y1, z0, x0, y0, z0, x0, y0, z1),
                quad(Direction.UP, tw, th, u + d, v, u + d + w, v + d, x1, y1, z0, x0, y1, z0, x0, y1, z1, x1, y1, z1),
                quad(Direction.DOWN, tw, th, u + d + w, v, u + d + 2 * w, v + d, x1, y0, z1, x0, y0, z1, x0, y0, z0, x1, y0, z0),
            }, Vec3.f_82478_, Vec3.f_82478_, new Vec3(w, h, d), cube.inflate(), false);
        }

        /** Corners top-right, top-left, bottom-left, bottom-right as seen from outside, uv rectangle (u0,v0)-(u1,v1). */
        private static GeoQuad quad(Direction direction, float tw, float th, float u0, float v0, float u1, float v1, float... c) {
            return new GeoQuad(new GeoVertex[] {
                new GeoVertex(new Vector3f(c[0], c[1], c[2]), u1 / tw, v0 / th),
                new GeoVertex(new Vector3f(c[3], c[4], c[5]), u0 / tw, v0 / th),
                new GeoVertex(new Vector3f(c[6], c[7], c[8]), u0 / tw, v1 / th),
                new GeoVertex(new Vector3f(c[9], c[10], c[11]), u1 / tw, v1 / th),
            }, new Vector3f(direction.m_122429_(), direction.m_122430_(), direction.m_122431_()), direction);
        }
    }
}
