// Stand-in for GeckoLib 4's GeoRenderer: draws a baked model, each quad's four vertices, positions from model
// pixels to blocks (1/16), white, no overlay.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;

public interface GeoRenderer {
    static void renderModel(BakedGeoModel model, PoseStack pose, VertexConsumer consumer, int light) {
        model.topLevelBones().forEach(bone -> renderBone(bone, pose, consumer, light));
    }

    /**
     * No bone pivot, rotation, scale or hidden flag is applied here. GeckoLib pushes each bone's
     * transform onto the pose before drawing its cubes and children.
     */
    private static void renderBone(GeoBone bone, PoseStack pose, VertexConsumer consumer, int light) {
        PoseStack.Pose last = pose.m_85850_();
        for (GeoCube cube : bone.getCubes()) {
            for (GeoQuad quad : cube.quads()) {
                for (GeoVertex vertex : quad.vertices()) {
                    consumer.m_252986_(last.m_252922_(), vertex.position().x / 16, vertex.position().y / 16, vertex.position().z / 16)
                        .m_6122_(255, 255, 255, 255).m_7421_(vertex.texU(), vertex.texV()).m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(light).m_252939_(last.m_252943_(), quad.normal().x, quad.normal().y, quad.normal().z).m_5752_();
                }
            }
        }
        bone.getChildBones().forEach(child -> renderBone(child, pose, consumer, light));
    }
}
