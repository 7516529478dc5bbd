// Stand-in for Minecraft's chat Component: literal text with a style and appended siblings.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }

    /** The plain text of this component and all its siblings. */
    String getString();

    Style style();
}
