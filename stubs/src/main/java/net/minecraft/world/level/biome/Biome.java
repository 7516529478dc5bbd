// Stand-in for Minecraft's Biome: a biome is its name; one instance per name.
package net.minecraft.world.level.biome;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Biome {
    private static final Map<String, Biome> BY_NAME = new ConcurrentHashMap<>();
    private final String name;

    private Biome(String name) { this.name = name; }

    public static Biome named(String name) { return BY_NAME.computeIfAbsent(name, Biome::new); }

    @Override public String toString() { return name; }
}
