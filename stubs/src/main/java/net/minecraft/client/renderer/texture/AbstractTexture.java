// Stand-in for Minecraft's AbstractTexture: a texture the TextureManager holds; (re)loaded from the resources.
package net.minecraft.client.renderer.texture;

import net.minecraft.server.packs.resources.ResourceManager;

public abstract class AbstractTexture {
    public abstract void m_6704_(ResourceManager manager);
}
