/*
 * GeckoLib model for the Bob item that points every instance to the same geometry, texture and
 * animation files under the mod namespace, ignoring the animatable argument.
 */
package com.evtenia.bobthetoolbox.client;

import com.evtenia.bobthetoolbox.BobTheToolbox;
import com.evtenia.bobthetoolbox.entity.BobItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class BobItemModel extends GeoModel<BobItem> {
    @Override public ResourceLocation getModelResource(BobItem animatable) { return BobTheToolbox.id("geo/bobthetoolbox_item.geo.json"); }
    @Override public ResourceLocation getTextureResource(BobItem animatable) { return BobTheToolbox.id("textures/item/bobthetoolbox.png"); }
    @Override public ResourceLocation getAnimationResource(BobItem animatable) { return BobTheToolbox.id("animations/bobthetoolbox_item.animation.json"); }
}
