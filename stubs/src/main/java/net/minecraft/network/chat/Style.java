// Stand-in for Minecraft's chat Style: the colour, each "with" giving a copy (underline and click events are not kept).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color) {
    public static final Style f_131099_ = new Style(null);

    public Style m_131140_(ChatFormatting color) { return new Style(color); }

    public Style m_131162_(Boolean underlined) { return this; }

    public Style m_131142_(ClickEvent clickEvent) { return this; }
}
