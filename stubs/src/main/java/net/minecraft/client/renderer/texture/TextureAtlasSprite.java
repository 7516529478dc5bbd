// Stand-in for Minecraft's TextureAtlasSprite: a sprite of an atlas; uploading goes into the bound texture and prints
// that texture, its size and first pixel.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import standin.game.Log;

public class TextureAtlasSprite {
    private final SpriteContents contents;

    public TextureAtlasSprite(SpriteContents contents) { this.contents = contents; }

    public SpriteContents m_245424_() { return contents; }

    public void m_118416_() {
        NativeImage image = contents.f_243731_[0];
        Log.print(String.format("[texture] upload %s into %s %dx%d first pixel 0x%08X",
            contents.m_246162_(), AbstractTexture.bound, image.m_84982_(), image.m_85084_(), image.m_84985_(0, 0)));
    }
}
