// Stand-in for Minecraft's TagKey: a tag holding its members as a plain set; its name only labels it where it is made.
package net.minecraft.tags;

import java.util.Set;

public record TagKey<T>(Set<T> members) {
    @SafeVarargs
    public static <T> TagKey<T> of(String name, T... members) { return new TagKey<>(Set.of(members)); }

    public boolean contains(T value) { return members.contains(value); }
}
