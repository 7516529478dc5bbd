// Stand-in for Minecraft's DamageSource: damage dealt (its kind and cause are not read).
package net.minecraft.world.damagesource;

public record DamageSource() {
}
