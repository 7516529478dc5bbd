// Stand-in for Minecraft's MutableComponent: literal text, a style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text) { this.text = text; }

    public MutableComponent m_130948_(Style style) { this.style = style; return this; }

    public MutableComponent m_130940_(ChatFormatting format) { this.style = style.m_131140_(format); return this; }

    public MutableComponent m_7220_(Component sibling) { siblings.add(sibling); return this; }

    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }

    @Override public Style style() { return style; }

    @Override public String getString() {
        StringBuilder out = new StringBuilder(text);
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    /**
     * Gives the plain text, unlike Minecraft's MutableComponent, whose toString prints the
     * component's structure and style.
     */
    @Override public String toString() { return getString(); }
}
