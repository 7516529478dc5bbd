package com.evtenia.bobthetoolbox.client;

import java.util.ArrayList;
import java.util.List;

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
import software.bernie.geckolib.loading.json.raw.PolyMesh;
import software.bernie.geckolib.loading.object.BakedModelFactory;
import software.bernie.geckolib.loading.object.BoneStructure;
import software.bernie.geckolib.loading.object.GeometryTree;

/**
 * Bakes bones and cubes as GeckoLib's built-in factory does, and adds each bone's poly_mesh, which
 * the built-in factory leaves out.
 */
public final class StablePolyMeshFactory implements BakedModelFactory {
    @Override
    public BakedGeoModel constructGeoModel(GeometryTree geometryTree) {
        List<GeoBone> bones = new ArrayList<>();
        for (BoneStructure structure : geometryTree.topLevelBones().values()) {
            bones.add(constructBone(structure, geometryTree.properties(), null));
        }
        return new BakedGeoModel(bones, geometryTree.properties());
    }

    /**
     * The built-in factory bakes the bone with its children; then the poly mesh quads of each bone
     * of that tree are added to it as one extra cube, after the bone's own cubes.
     */
    @Override
    public GeoBone constructBone(BoneStructure boneStructure, ModelProperties properties, GeoBone parent) {
        GeoBone bone = DEFAULT_FACTORY.constructBone(boneStructure, properties, parent);
        addPolyMeshes(bone, boneStructure, properties);
        return bone;
    }

    @Override
    public GeoCube constructCube(Cube cube, ModelProperties properties, GeoBone bone) {
        return DEFAULT_FACTORY.constructCube(cube, properties, bone);
    }

    private static void addPolyMeshes(GeoBone bone, BoneStructure structure, ModelProperties properties) {
        PolyMesh mesh = structure.self().polyMesh();
        if (mesh != null && mesh.polysUnion() != null && mesh.polysUnion().union() != null) {
            GeoQuad[] quads = bakePolys(mesh, properties);
            if (quads.length > 0) {
                // The extra cube takes zero pivot, rotation and size, no inflate and no mirror; each
                // quad the direction nearest its normal.
                bone.getCubes().add(new GeoCube(quads, Vec3.f_82478_, Vec3.f_82478_, Vec3.f_82478_, 0, false));
            }
        }
        for (GeoBone child : bone.getChildBones()) {
            addPolyMeshes(child, structure.children().get(child.getName()), properties);
        }
    }

    /**
     * A triangle repeats its last corner, so corners a, b, c give the quad a, b, c, c. Polys with
     * any other number of corners than 3 or 4 are skipped. Uvs in pixels are divided by the
     * texture size: u 32 on a 64-wide texture is 0.5.
     */
    private static GeoQuad[] bakePolys(PolyMesh mesh, ModelProperties properties) {
        boolean normalized = Boolean.TRUE.equals(mesh.normalizedUVs());
        float uScale = normalized ? 1.0F : (float) properties.textureWidth();
        float vScale = normalized ? 1.0F : (float) properties.textureHeight();
        double[] positions = mesh.positions();
        double[] uvs = mesh.uvs();
        List<GeoQuad> quads = new ArrayList<>();
        for (double[][] poly : mesh.polysUnion().union()) {
            if (poly.length != 3 && poly.length != 4) {
                continue;
            }
            GeoVertex[] vertices = new GeoVertex[4];
            for (int i = 0; i < 4; i++) {
                // Each corner is [position, normal, uv] indices.
                double[] corner = poly[Math.min(i, poly.length - 1)];
                int p = 3 * (int) corner[0];
                int t = 2 * (int) corner[2];
                vertices[i] = new GeoVertex(new Vector3f((float) positions[p], (float) positions[p + 1], (float) positions[p + 2]),
                        (float) uvs[t] / uScale, (float) uvs[t + 1] / vScale);
            }
            // The quad takes the normal of its first corner.
            int n = 3 * (int) poly[0][1];
            Vector3f normal = new Vector3f((float) mesh.normals()[n], (float) mesh.normals()[n + 1], (float) mesh.normals()[n + 2]);
            quads.add(new GeoQuad(vertices, normal, nearest(normal)));
        }
        return quads.toArray(new GeoQuad[0]);
    }

    private static Direction nearest(Vector3f normal) {
        Direction nearest = Direction.UP;
        float best = Float.NEGATIVE_INFINITY;
        for (Direction direction : Direction.values()) {
            float dot = normal.x * direction.m_122429_() + normal.y * direction.m_122430_() + normal.z * direction.m_122431_();
            if (dot > best) {
                best = dot;
                nearest = direction;
            }
        }
        return nearest;
    }
}
