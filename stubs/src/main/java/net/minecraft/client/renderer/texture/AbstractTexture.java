// Stand-in for Minecraft's AbstractTexture: a texture the TextureManager holds; (re)loaded from the resources; binding it
// makes it the one that uploads go into.
package net.minecraft.client.renderer.texture;

import net.minecraft.server.packs.resources.ResourceManager;

public abstract class AbstractTexture {
    /** The texture bound now, as the GL binding is; null before any bind. */
    static AbstractTexture bound;

    public void m_117966_() { bound = this; }

    public abstract void m_6704_(ResourceManager manager);
}
