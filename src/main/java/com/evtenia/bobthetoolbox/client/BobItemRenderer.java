/*
 * GeckoLib item renderer for BobItem that draws it through a new BobItemModel.
 */
package com.evtenia.bobthetoolbox.client;

import com.evtenia.bobthetoolbox.entity.BobItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public final class BobItemRenderer extends GeoItemRenderer<BobItem> { public BobItemRenderer() { super(new BobItemModel()); } }
