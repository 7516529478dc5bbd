// Stand-in for Minecraft's Holder: wraps a registry value so it can be tested against a tag.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public record Holder<T>(T value) {
    public boolean m_203656_(TagKey<T> tag) { return tag.contains(value); }
}
