/*
 * Renders VisitorEntity through GeckoLib using VisitorModel, drawn at twice its modelled size.
 */
package com.evtenia.bobthetoolbox.client;

import com.evtenia.bobthetoolbox.entity.VisitorEntity;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class VisitorRenderer
        extends GeoEntityRenderer<VisitorEntity> {

    public VisitorRenderer(EntityRendererProvider.Context context) {
        super(context, new VisitorModel());
        withScale(2.0F);
        this.f_114477_ = 1.1F;
    }

    /**
     * Returns true for any entity, frustum and camera position, so none of these arguments ever
     * makes this check fail.
     */
    @Override
    public boolean m_5523_(VisitorEntity entity,
                           Frustum frustum,
                           double cameraX,
                           double cameraY,
                           double cameraZ) {
        return true;
    }
}
