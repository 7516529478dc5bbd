package com.evtenia.bobthetoolbox.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.loading.json.raw.Bone;
import software.bernie.geckolib.loading.json.raw.Cube;
import software.bernie.geckolib.loading.json.raw.ModelProperties;
import software.bernie.geckolib.loading.json.raw.PolyMesh;
import software.bernie.geckolib.loading.object.BakedModelFactory;
import software.bernie.geckolib.loading.object.BoneStructure;

class StablePolyMeshFactoryTest {
    private static List<List<GeoVertex>> vertices(GeoCube cube) {
        return Arrays.stream(cube.quads()).map(q -> List.of(q.vertices())).toList();
    }

    @Test
    void polysBakeIntoQuadsWithNormalisedUvsBesideTheCubes() {
        ModelProperties properties = new ModelProperties("geometry.test", 64, 32);
        Cube cube = new Cube(new float[] {0, 0, 0}, new float[] {2, 3, 4}, new float[] {0, 0}, 0);
        float[][] positions = {{0, 0, 0}, {1, 0, 0}, {1, 1, 0}, {0, 1, 0}, {2, 2, 2}};
        float[][] uvs = {{0, 0}, {32, 0}, {32, 16}, {0, 16}, {64, 32}};
        int[][][] polys = {
            {{0, 0, 0}, {1, 0, 1}, {2, 0, 2}},
            {{0, 1, 0}, {1, 1, 1}, {2, 1, 2}, {3, 1, 3}},
            {{0, 0, 0}, {1, 0, 1}, {2, 0, 2}, {3, 0, 3}, {4, 0, 4}}};
        PolyMesh mesh = new PolyMesh(false, positions, new float[][] {{0, 0, -1}, {0, 1, 0}}, uvs, polys);
        Bone bone = new Bone("body", null, new Cube[] {cube}, mesh);
        GeoBone baked = new StablePolyMeshFactory().constructBone(new BoneStructure(bone, List.of()), properties, null);

        assertEquals(2, baked.getCubes().size());
        assertEquals(vertices(BakedModelFactory.DEFAULT_FACTORY.constructCube(cube, properties, baked)), vertices(baked.getCubes().get(0)));
        GeoCube polyCube = baked.getCubes().get(1);
        GeoVertex a = new GeoVertex(new Vector3f(0, 0, 0), 0, 0);
        GeoVertex b = new GeoVertex(new Vector3f(1, 0, 0), 0.5F, 0);
        GeoVertex c = new GeoVertex(new Vector3f(1, 1, 0), 0.5F, 0.5F);
        GeoVertex d = new GeoVertex(new Vector3f(0, 1, 0), 0, 0.5F);
        assertEquals(List.of(List.of(a, b, c, c), List.of(a, b, c, d)), vertices(polyCube));
        assertEquals(List.of(new Vector3f(0, 0, -1), new Vector3f(0, 1, 0)), Arrays.stream(polyCube.quads()).map(q -> q.normal()).toList());
    }
}
