// Stand-in for Minecraft's SimpleTexture: the texture of one PNG, known by its location (its pixels are not read).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class SimpleTexture extends AbstractTexture {
    protected final ResourceLocation f_118129_;

    public SimpleTexture(ResourceLocation location) { this.f_118129_ = location; }

    @Override public void m_6704_(ResourceManager manager) { }

    @Override public String toString() { return f_118129_.toString(); }
}
