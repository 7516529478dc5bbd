// Stand-in for Minecraft's Attribute: a value with a default; its name only labels it where it is made.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(double defaultValue) {
    public Attribute(String name, double defaultValue) { this(defaultValue); }
}
