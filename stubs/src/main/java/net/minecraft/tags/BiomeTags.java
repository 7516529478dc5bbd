// Stand-in for Minecraft's biome tags: the jungle tag the mod searches for.
package net.minecraft.tags;

import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    public static final TagKey<Biome> f_207610_ = TagKey.of("is_jungle", Biome.named("jungle"), Biome.named("sparse_jungle"), Biome.named("bamboo_jungle"));

    private BiomeTags() {
    }
}
