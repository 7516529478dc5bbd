// Stand-in for Minecraft's Blocks: the blocks the mod names and the few the stand-in world is made of.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Blocks {
    public static final Map<String, Block> BY_NAME = new LinkedHashMap<>();
    public static final Block f_50016_ = add("air", 0, false, false);
    public static final Block f_50069_ = add("stone", 1.5F, true, true);
    public static final Block f_50440_ = add("grass_block", 0.6F, true, true);
    public static final Block f_50752_ = add("bedrock", -1, true, true);
    public static final Block f_50705_ = add("oak_planks", 2, true, true);
    public static final Block f_50741_ = add("spruce_planks", 2, true, true);
    public static final Block f_50744_ = add("jungle_planks", 2, true, true);
    public static final Block f_49999_ = add("oak_log", 2, true, true);
    public static final Block f_50002_ = add("jungle_log", 2, true, true);
    /**
     * Stairs, slabs, fences, gates, doors, trapdoors and the ladder collide here as full cubes,
     * because a stub shape is empty or a full cube, unlike their partial Minecraft shapes.
     */
    public static final Block f_50086_ = add("oak_stairs", 2, true, false);
    public static final Block f_50398_ = add("oak_slab", 2, true, false);
    public static final Block f_50132_ = add("oak_fence", 2, true, false);
    public static final Block f_50192_ = add("oak_fence_gate", 2, true, false);
    public static final Block f_50154_ = add("oak_door", 3, true, false);
    public static final Block f_50216_ = add("oak_trapdoor", 3, true, false);
    public static final Block f_50251_ = add("oak_button", 0.5F, false, false);
    public static final Block f_50167_ = add("oak_pressure_plate", 0.5F, false, false);
    public static final Block f_50095_ = add("oak_sign", 1, false, false);
    public static final Block f_50271_ = add("ladder", 0.4F, true, false);
    public static final Block f_50080_ = add("obsidian", 50, true, true);
    public static final Block f_50470_ = add("stone_bricks", 1.5F, true, true);
    public static final Block f_50405_ = add("cracked_stone_bricks", 1.5F, true, true);
    public static final Block f_50102_ = add("bricks", 2, true, true);
    public static final Block f_50344_ = add("smooth_stone", 2, true, true);
    public static final Block f_50058_ = add("glass", 0.3F, true, true);

    private Blocks() {
    }

    private static Block add(String name, float hardness, boolean collides, boolean fullFace) {
        Block block = new Block(name, hardness, collides, fullFace);
        BY_NAME.put(name, block);
        return block;
    }
}
