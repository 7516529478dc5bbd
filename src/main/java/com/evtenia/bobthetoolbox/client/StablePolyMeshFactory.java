package com.evtenia.bobthetoolbox.client;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.loading.json.raw.Cube;
import software.bernie.geckolib.loading.json.raw.ModelProperties;
import software.bernie.geckolib.loading.json.raw.PolyMesh;
import software.bernie.geckolib.loading.object.BakedModelFactory;
import software.bernie.geckolib.loading.object.BoneStructure;

/**
 * Bakes bones and cubes as GeckoLib's built-in factory does, and adds each bone's poly_mesh, which
 * the built-in factory leaves out.
 */
public final class StablePolyMeshFactory implements BakedModelFactory {
    /**
     * The poly mesh quads are added to the bone as one extra cube, after the bone's own cubes.
     */
    @Override
    public GeoBone constructBone(BoneStructure structure, ModelProperties properties, GeoBone parent) {
        GeoBone bone = DEFAULT_FACTORY.constructBone(structure, properties, parent);
        PolyMesh mesh = structure.self().polyMesh();
        if (mesh != null && mesh.polys() != null) {
            GeoQuad[] quads = bakePolys(mesh, properties);
            if (quads.length > 0) {
                bone.getCubes().add(new GeoCube(quads));
            }
        }
        return bone;
    }

    @Override
    public GeoCube constructCube(Cube cube, ModelProperties properties, GeoBone bone) {
        return DEFAULT_FACTORY.constructCube(cube, properties, bone);
    }

    /**
     * A triangle repeats its last corner, so corners a, b, c give the quad a, b, c, c. Polys with
     * any other number of corners than 3 or 4 are skipped. Uvs in pixels are divided by the
     * texture size: u 32 on a 64-wide texture is 0.5.
     */
    private static GeoQuad[] bakePolys(PolyMesh mesh, ModelProperties properties) {
        float uScale = mesh.normalizedUVs() ? 1.0F : (float) properties.textureWidth();
        float vScale = mesh.normalizedUVs() ? 1.0F : (float) properties.textureHeight();
        List<GeoQuad> quads = new ArrayList<>();
        for (int[][] poly : mesh.polys()) {
            if (poly.length != 3 && poly.length != 4) {
                continue;
            }
            GeoVertex[] vertices = new GeoVertex[4];
            for (int i = 0; i < 4; i++) {
                // Each corner is [position, normal, uv] indices.
                int[] corner = poly[Math.min(i, poly.length - 1)];
                float[] position = mesh.positions()[corner[0]];
                float[] uv = mesh.uvs()[corner[2]];
                vertices[i] = new GeoVertex(new Vector3f(position[0], position[1], position[2]), uv[0] / uScale, uv[1] / vScale);
            }
            // The quad takes the normal of its first corner.
            float[] normal = mesh.normals()[poly[0][1]];
            quads.add(new GeoQuad(vertices, new Vector3f(normal[0], normal[1], normal[2])));
        }
        return quads.toArray(new GeoQuad[0]);
    }
}
