// Stand-in for Minecraft's GuiGraphics: an 854x480 window at GUI scale 2 (427x240); drawn text is recorded, not drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** One drawString call, in the coordinates it was given. */
    public record Text(String text, int x, int y, int color) {
    }

    private final PoseStack pose = new PoseStack();
    private final List<Text> drawn = new ArrayList<>();

    public int m_280182_() { return 427; }

    public int m_280206_() { return 240; }

    public PoseStack m_280168_() { return pose; }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawn.add(new Text(text.getString(), x, y, color));
        return x + font.m_92852_(text);
    }

    public List<Text> drawn() { return drawn; }
}
