// Stand-in for Minecraft's TextureAtlas: the sprites stitched from every <namespace>:<directory>/*.png, named
// <namespace>:<prefix><path in the directory without ".png">; an unknown name gives the missing sprite.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation f_118259_ = new ResourceLocation("minecraft", "textures/atlas/blocks.png");
    public static final ResourceLocation f_118260_ = new ResourceLocation("minecraft", "textures/atlas/particles.png");
    private static final ResourceLocation MISSING = new ResourceLocation("minecraft", "missingno");

    private final ResourceLocation location;
    private final String directory;
    private final String prefix;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();
    private final TextureAtlasSprite missing;

    /**
     * Minecraft's constructor takes only the location; here the directory and prefix choose which
     * PNGs become sprites and how they are named.
     */
    public TextureAtlas(ResourceLocation location, String directory, String prefix) {
        this.location = location;
        this.directory = directory;
        this.prefix = prefix;
        NativeImage checker = new NativeImage(16, 16, false);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                checker.m_84988_(x, y, x < 8 == y < 8 ? 0xFFF800F8 : 0xFF000000);
            }
        }
        this.missing = new TextureAtlasSprite(new SpriteContents(MISSING, checker));
    }

    /** Stitches anew: every sprite is read again from the resources. */
    @Override public void m_6704_(ResourceManager manager) {
        // Minecraft's TextureAtlas leaves this load method empty and gets its sprites from a
        // separate stitching step; here loading clears and rereads them all.
        sprites.clear();
        for (Map.Entry<ResourceLocation, Resource> entry : manager.m_214159_(directory, l -> l.m_135815_().endsWith(".png")).entrySet()) {
            String path = entry.getKey().m_135815_();
            ResourceLocation name = new ResourceLocation(entry.getKey().m_135827_(),
                prefix + path.substring(directory.length() + 1, path.length() - ".png".length()));
            try (InputStream stream = entry.getValue().m_215507_()) {
                sprites.put(name, new TextureAtlasSprite(new SpriteContents(name, NativeImage.m_85058_(stream))));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public TextureAtlasSprite m_118316_(ResourceLocation name) { return sprites.getOrDefault(name, missing); }

    @Override public String toString() { return location.toString(); }
}
