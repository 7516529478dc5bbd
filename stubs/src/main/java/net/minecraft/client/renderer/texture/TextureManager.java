// Stand-in for Minecraft's TextureManager: the loaded textures by location; a texture asked for the first time is
// loaded as a SimpleTexture. A reload reloads each in place and holds the block atlas (textures/block, sprites named
// block/...) and the particle atlas (textures/particle, sprites named by file alone).
package net.minecraft.client.renderer.texture;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;

public class TextureManager implements PreparableReloadListener {
    private final Map<ResourceLocation, AbstractTexture> byPath = new LinkedHashMap<>();
    private ResourceManager resources = new ResourceManager();

    public AbstractTexture m_118506_(ResourceLocation location) {
        AbstractTexture texture = byPath.get(location);
        if (texture == null) {
            texture = new SimpleTexture(location);
            texture.m_6704_(resources);
            byPath.put(location, texture);
        }
        return texture;
    }

    @Override public void reload(ResourceManager manager) {
        resources = manager;
        byPath.putIfAbsent(TextureAtlas.f_118259_, new TextureAtlas(TextureAtlas.f_118259_, "textures/block", "block/"));
        byPath.putIfAbsent(TextureAtlas.f_118260_, new TextureAtlas(TextureAtlas.f_118260_, "textures/particle", ""));
        byPath.values().forEach(texture -> texture.m_6704_(manager));
    }

    /** What is bound for each location now (read-only view, for the stand-in game). */
    public Map<ResourceLocation, AbstractTexture> textures() { return Collections.unmodifiableMap(byPath); }
}
