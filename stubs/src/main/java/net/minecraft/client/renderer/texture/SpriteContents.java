// Stand-in for Minecraft's SpriteContents: a sprite's name and its pixels, one mip level (the original image).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    private final ResourceLocation name;
    private final NativeImage originalImage;
    public final NativeImage[] f_243731_;

    public SpriteContents(ResourceLocation name, NativeImage image) {
        this.name = name;
        this.originalImage = image;
        this.f_243731_ = new NativeImage[] {image};
    }

    public ResourceLocation m_246162_() { return name; }

    public NativeImage getOriginalImage() { return originalImage; }
}
