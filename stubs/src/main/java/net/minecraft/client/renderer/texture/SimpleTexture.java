// Stand-in for Minecraft's SimpleTexture: one PNG read through the resource manager (no image when the file is missing).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.io.IOException;
import java.io.InputStream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class SimpleTexture extends AbstractTexture {
    protected final ResourceLocation f_118129_;
    private NativeImage image;

    public SimpleTexture(ResourceLocation location) { this.f_118129_ = location; }

    @Override public void m_6704_(ResourceManager manager) {
        image = null;
        Resource resource = manager.m_213713_(f_118129_).orElse(null);
        if (resource != null) {
            try (InputStream stream = resource.m_215507_()) {
                image = NativeImage.m_85058_(stream);
            } catch (IOException e) {
                image = null;
            }
        }
    }

    /** The decoded image, or null when the file was missing or unreadable. */
    public NativeImage image() { return image; }

    @Override public String toString() { return f_118129_.toString(); }
}
