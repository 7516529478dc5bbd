// Stand-in for Minecraft's player Abilities: the creative-mode flag that keeps used items.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35937_;
}
