// Stand-in for Minecraft's RandomSource, over java.util.Random.
package net.minecraft.util;

import java.util.Random;

/**
 * A class here; Minecraft's RandomSource is an interface.
 */
public class RandomSource {
    private final Random random;

    public RandomSource(long seed) { random = new Random(seed); }

    public static RandomSource m_216327_() { return new RandomSource(System.nanoTime()); }

    public int m_188503_(int bound) { return random.nextInt(bound); }

    public double m_188500_() { return random.nextDouble(); }

    public float m_188501_() { return random.nextFloat(); }

    public int m_216332_(int min, int max) { return min + random.nextInt(max - min + 1); }
}
