// Stand-in for Minecraft's client singleton: the client player (null when logged out), the font, the texture
// manager and the entity render dispatcher.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static Minecraft instance;

    public Player f_91074_;
    public final Font f_91062_ = new Font();
    private final TextureManager textureManager = new TextureManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    public Minecraft() { instance = this; }

    public static Minecraft m_91087_() { return instance; }

    public TextureManager m_91097_() { return textureManager; }

    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
}
