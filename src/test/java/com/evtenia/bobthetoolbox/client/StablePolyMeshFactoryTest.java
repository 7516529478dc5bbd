/*
 * Builds a two-bone geometry tree by hand, with both bones sharing one poly mesh. It checks that
 * StablePolyMeshFactory keeps the body's cube as the default factory bakes it and adds one cube of
 * mesh quads to each bone. In that cube a triangle repeats its last corner, a four-corner poly
 * keeps its order and a five-corner poly is dropped. Uvs are divided by the 64 by 32 texture, and
 * each quad gets the direction nearest its normal.
 */
package com.evtenia.bobthetoolbox.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Direction;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.loading.json.raw.Bone;
import software.bernie.geckolib.loading.json.raw.Cube;
import software.bernie.geckolib.loading.json.raw.ModelProperties;
import software.bernie.geckolib.loading.json.raw.PolyMesh;
import software.bernie.geckolib.loading.json.raw.PolysUnion;
import software.bernie.geckolib.loading.object.BakedModelFactory;
import software.bernie.geckolib.loading.object.BoneStructure;
import software.bernie.geckolib.loading.object.GeometryTree;

class StablePolyMeshFactoryTest {
    private static List<List<GeoVertex>> vertices(GeoCube cube) {
        return Arrays.stream(cube.quads()).map(q -> List.of(q.vertices())).toList();
    }

    @Test
    void polysBakeIntoQuadsWithNormalisedUvsBesideTheCubesOnEveryBone() {
        ModelProperties properties = new ModelProperties(64, 32);
        Cube cube = new Cube(new float[] {0, 0, 0}, new float[] {2, 3, 4}, new float[] {0, 0}, 0);
        // Five positions of three values each; only the first four are used by the polys that are
        // kept.
        double[] positions = {0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0, 2, 2, 2};
        // Uvs in pixels: on a 64 by 32 texture, (32, 16) becomes (0.5, 0.5).
        double[] uvs = {0, 0, 32, 0, 32, 16, 0, 16, 64, 32};
        // Each corner lists its position, normal and uv indices; the third poly has five corners
        // and must give no quad.
        double[][][] polys = {
            {{0, 0, 0}, {1, 0, 1}, {2, 0, 2}},
            {{0, 1, 0}, {1, 1, 1}, {2, 1, 2}, {3, 1, 3}},
            {{0, 0, 0}, {1, 0, 1}, {2, 0, 2}, {3, 0, 3}, {4, 0, 4}}};
        // normalizedUVs false makes the factory divide uvs by the texture size; the two normals
        // are (0, 0, -1) and (0, 1, 0).
        PolyMesh mesh = new PolyMesh(false, new double[] {0, 0, -1, 0, 1, 0}, new PolysUnion(polys, null), positions, uvs);
        BoneStructure head = new BoneStructure(new Bone("head", "body", null, mesh), Map.of());
        BoneStructure body = new BoneStructure(new Bone("body", null, new Cube[] {cube}, mesh), Map.of("head", head));
        BakedGeoModel model = new StablePolyMeshFactory().constructGeoModel(new GeometryTree(Map.of("body", body), properties));
        GeoBone baked = model.topLevelBones().get(0);

        // The body holds its own cube plus one cube of poly quads.
        assertEquals(2, baked.getCubes().size());
        assertEquals(vertices(BakedModelFactory.DEFAULT_FACTORY.constructCube(cube, properties, baked)), vertices(baked.getCubes().get(0)));
        GeoCube polyCube = baked.getCubes().get(1);
        GeoVertex a = new GeoVertex(new Vector3f(0, 0, 0), 0, 0);
        GeoVertex b = new GeoVertex(new Vector3f(1, 0, 0), 0.5F, 0);
        GeoVertex c = new GeoVertex(new Vector3f(1, 1, 0), 0.5F, 0.5F);
        GeoVertex d = new GeoVertex(new Vector3f(0, 1, 0), 0, 0.5F);
        // The triangle a, b, c becomes a, b, c, c, and the five-corner poly adds nothing.
        assertEquals(List.of(List.of(a, b, c, c), List.of(a, b, c, d)), vertices(polyCube));
        assertEquals(List.of(new Vector3f(0, 0, -1), new Vector3f(0, 1, 0)), Arrays.stream(polyCube.quads()).map(q -> q.normal()).toList());
        // (0, 0, -1) lies nearest NORTH and (0, 1, 0) is UP.
        assertEquals(List.of(Direction.NORTH, Direction.UP), Arrays.stream(polyCube.quads()).map(q -> q.direction()).toList());
        // The head is given no cubes of its own, so its poly cube is its first cube and matches
        // the body's.
        assertEquals(vertices(polyCube), vertices(baked.getChildBones().get(0).getCubes().get(0)));
    }
}
