/*
 * Gives GeckoLib the geometry, texture and animation files for VisitorEntity. The same three
 * resource locations are returned for every entity, whatever its state.
 */
package com.evtenia.bobthetoolbox.client;

import com.evtenia.bobthetoolbox.BobTheToolbox;
import com.evtenia.bobthetoolbox.entity.VisitorEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class VisitorModel
        extends GeoModel<VisitorEntity> {

    @Override
    public ResourceLocation getModelResource(VisitorEntity animatable) {
        return BobTheToolbox.id("geo/thevisitant.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(VisitorEntity animatable) {
        return BobTheToolbox.id("textures/entity/thevisitant.png");
    }

    @Override
    public ResourceLocation getAnimationResource(VisitorEntity animatable) {
        return BobTheToolbox.id("animations/thevisitant.animation.json");
    }
}
