// Stand-in for Minecraft's RenderType: how vertices are drawn; here only the texture they are drawn with.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public final class RenderType {
    private final ResourceLocation texture;

    private RenderType(ResourceLocation texture) { this.texture = texture; }

    /** Textured entity geometry, no back-face culling. */
    public static RenderType m_110458_(ResourceLocation texture) { return new RenderType(texture); }

    public ResourceLocation texture() { return texture; }
}
