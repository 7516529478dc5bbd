// Stand-in for Minecraft's Sheets: the locations of the entity atlases (none of them is stitched by the stand-in).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class Sheets {
    public static final ResourceLocation f_110735_ = new ResourceLocation("minecraft", "textures/atlas/shulker_boxes.png");
    public static final ResourceLocation f_110736_ = new ResourceLocation("minecraft", "textures/atlas/beds.png");
    public static final ResourceLocation f_110737_ = new ResourceLocation("minecraft", "textures/atlas/banner_patterns.png");
    public static final ResourceLocation f_110738_ = new ResourceLocation("minecraft", "textures/atlas/shield_patterns.png");
    public static final ResourceLocation f_110739_ = new ResourceLocation("minecraft", "textures/atlas/signs.png");
    public static final ResourceLocation f_110740_ = new ResourceLocation("minecraft", "textures/atlas/chest.png");
}
