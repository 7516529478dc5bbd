// Stand-in for Minecraft's Level: a flat floor with a map of changed blocks, biome columns, entities, time and ray clipping.
package net.minecraft.world.level;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> f_46428_ = new ResourceKey<>(new ResourceLocation("minecraft", "overworld"));
    public static final ResourceKey<Level> f_46429_ = new ResourceKey<>(new ResourceLocation("minecraft", "the_nether"));
    /** The top of the floor: grass at 63 over stone, with bedrock at 59. */
    public static final int FLOOR_Y = 63;
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<Long, Biome> biomes = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final WorldBorder border = new WorldBorder();
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }

    /**
     * Unset positions come from a fixed floor rather than chunks: grass at 63, stone 60 to 62,
     * bedrock at 59, air elsewhere, even below bedrock.
     */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        int y = pos.m_123342_();
        if (y == FLOOR_Y) return Blocks.f_50440_.m_49966_();
        if (y > FLOOR_Y - 4 && y < FLOOR_Y) return Blocks.f_50069_.m_49966_();
        return (y == FLOOR_Y - 4 ? Blocks.f_50752_ : Blocks.f_50016_).m_49966_();
    }

    /**
     * Flags are ignored, neighbours are not updated and it always returns true, while Minecraft
     * returns false for an unchanged state.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        return true;
    }

    public boolean m_46961_(BlockPos pos, boolean drop) { return m_46953_(pos, drop, null); }

    /** Replaces the block with air; the stand-in world drops nothing. */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        if (m_8055_(pos).m_60795_()) return false;
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public Biome getBiome(int x, int z) { return biomes.getOrDefault(new BlockPos(x, 0, z).m_121878_(), Biome.named("plains")); }

    public void setBiome(int x, int z, Biome biome) { biomes.put(new BlockPos(x, 0, z).m_121878_(), biome); }

    /** The nearest column within the radius whose biome passes the test, with the search position's height. */
    public Pair<BlockPos, Holder<Biome>> m_215069_(Predicate<Holder<Biome>> test, BlockPos from, int radius, int horizontalStep, int verticalStep) {
        // Minecraft samples biomes on a grid using both steps; here only the search column and
        // columns given to setBiome are tried, and the steps go unused.
        List<BlockPos> columns = new ArrayList<>();
        columns.add(new BlockPos(from.m_123341_(), 0, from.m_123343_()));
        biomes.keySet().forEach(packed -> columns.add(BlockPos.m_122022_(packed)));
        Pair<BlockPos, Holder<Biome>> best = null;
        double bestDistance = (double) radius * radius;
        for (BlockPos column : columns) {
            Holder<Biome> biome = new Holder<>(getBiome(column.m_123341_(), column.m_123343_()));
            double dx = column.m_123341_() - from.m_123341_(), dz = column.m_123343_() - from.m_123343_();
            if (test.test(biome) && dx * dx + dz * dz <= bestDistance) {
                bestDistance = dx * dx + dz * dz;
                best = Pair.of(new BlockPos(column.m_123341_(), from.m_123342_(), column.m_123343_()), biome);
            }
        }
        return best;
    }

    /** The position just above the highest block that stops movement in that column. */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        int top = FLOOR_Y;
        for (BlockPos changed : blocks.keySet()) {
            if (changed.m_123341_() == pos.m_123341_() && changed.m_123343_() == pos.m_123343_()) top = Math.max(top, changed.m_123342_());
        }
        for (int y = top; y >= FLOOR_Y - 4; y--) {
            BlockPos here = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
            if (!m_8055_(here).m_60812_(this, here).m_83281_()) return here.m_7494_();
        }
        return new BlockPos(pos.m_123341_(), FLOOR_Y - 4, pos.m_123343_());
    }

    public boolean collides(AABB box) {
        for (BlockPos pos : BlockPos.m_121976_((int) Math.floor(box.f_82288_), (int) Math.floor(box.f_82289_), (int) Math.floor(box.f_82290_),
                (int) Math.floor(box.f_82291_ - 1.0E-7), (int) Math.floor(box.f_82292_ - 1.0E-7), (int) Math.floor(box.f_82293_ - 1.0E-7))) {
            if (!m_8055_(pos).m_60812_(this, pos).m_83281_()) return true;
        }
        return false;
    }

    /** Walks the ray in short steps and stops at the first colliding block. */
    public BlockHitResult m_45547_(ClipContext context) {
        // Minecraft finds the exact face a ray enters; here the hit location is the first sample
        // inside the block, up to 0.05 past the face.
        Vec3 from = context.from(), to = context.to();
        double length = Math.sqrt(from.m_82557_(to));
        int steps = Math.max(1, (int) Math.ceil(length / 0.05));
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.m_82520_((to.f_82479_ - from.f_82479_) * i / steps, (to.f_82480_ - from.f_82480_) * i / steps, (to.f_82481_ - from.f_82481_) * i / steps);
            BlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_, at.f_82481_);
            if (!m_8055_(pos).m_60812_(this, pos).m_83281_()) return new BlockHitResult(at, false);
        }
        return new BlockHitResult(to, true);
    }

    public LevelChunk m_46745_(BlockPos pos) { return new LevelChunk(); }

    public WorldBorder m_6857_() { return border; }

    public long m_46467_() { return gameTime; }

    public void m_8615_(long time) { dayTime = time; }

    /**
     * Minecraft judges night by sky darkness, so weather can also make it night and fixed-time
     * dimensions never have night; here only the day time matters.
     */
    public boolean m_46462_() { long t = Math.floorMod(dayTime, 24000L); return t >= 13000 && t < 23000; }

    public abstract List<? extends Player> m_6907_();

    public Iterable<Entity> m_8583_() {
        List<Entity> all = new ArrayList<>(m_6907_());
        for (Entity entity : entities) if (!entity.m_213877_()) all.add(entity);
        return all;
    }

    public Entity m_8791_(UUID id) {
        for (Entity entity : m_8583_()) if (entity.m_20148_().equals(id) && !entity.m_213877_()) return entity;
        return null;
    }

    public List<Entity> entitiesIn(AABB box) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : m_8583_()) if (!entity.m_213877_() && entity.m_20191_().m_82381_(box)) found.add(entity);
        return found;
    }

    /** The nearest player within the distance (any distance when it is negative). */
    public Player m_45930_(Entity from, double distance) {
        Player best = null;
        double bestDistance = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player player : m_6907_()) {
            double d = player.m_20280_(from);
            if (!player.m_5833_() && d < bestDistance) { best = player; bestDistance = d; }
        }
        return best;
    }

    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        return true;
    }
}
