/*
 * Finds hiding cells near a point or inside recorded builds, and checks whether recorded blocks
 * still form a large enough build. findHouseHide scans a box around base for indoor cells and
 * picks one at random. findOutdoorHide tries random surface spots. validateCrawlspace and
 * findBasementHide first keep only recorded blocks still present, then require block counts, a
 * large face-connected group and a minimum bounding box before scanning that box for the first
 * qualifying cell. Every path except findOutdoorHide judges cells with isIndoorCell, which checks
 * for barriers below, above and to the sides.
 */
package com.evtenia.bobthetoolbox.world;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public final class StructureDetector {
    private StructureDetector() {}

    public static Optional<BlockPos> findHouseHide(ServerLevel level, BlockPos base, RandomSource random) {
        List<BlockPos> candidates = new ArrayList<>();
        // The radius-12 pass runs first. The radius-24 pass runs only when the first finds
        // nothing, and it skips the inner ring the first pass already covered.
        collectHouseCandidates(level, base, 12, candidates);
        if (candidates.isEmpty()) collectHouseCandidates(level, base, 24, candidates);
        return candidates.isEmpty() ? Optional.empty() : Optional.of(candidates.get(random.m_188503_(candidates.size())));
    }

    private static void collectHouseCandidates(ServerLevel level, BlockPos base, int horizontalRadius, List<BlockPos> candidates) {
        // Example: with radius 24, any cell whose larger horizontal offset is 12 or less is
        // skipped, so the second pass covers offsets 13 to 24 only.
        int minimumHorizontalRadius = horizontalRadius == 12 ? 0 : 13;
        for (int dy = -6; dy <= 8; dy++) for (int dx = -horizontalRadius; dx <= horizontalRadius; dx++) for (int dz = -horizontalRadius; dz <= horizontalRadius; dz++) {
            int chebyshev = Math.max(Math.abs(dx), Math.abs(dz));
            if (chebyshev < minimumHorizontalRadius) continue;
            BlockPos pos = base.m_7918_(dx, dy, dz); double d = pos.m_123331_(base);
            // d must lie between 16.0 and the radius squared plus 64, which is 208 for radius 12
            // and 640 for radius 24. Survivors must also pass isIndoorCell with requireStructure
            // false (house mode).
            if (d < 16.0 || d > horizontalRadius * horizontalRadius + 64.0) continue; if (isIndoorCell(level, pos, false)) candidates.add(pos.m_7949_());
        }
    }

    public static Optional<BlockPos> findOutdoorHide(ServerLevel level, BlockPos base, RandomSource random) {
        // Gives up after 100 samples and returns empty, so callers must handle the case where no
        // result is found.
        for (int attempt = 0; attempt < 100; attempt++) {
            BlockPos sample = base.m_7918_(random.m_216332_(-24, 24), 0, random.m_216332_(-24, 24));
            // Samples whose m_123333_ value from base is under 10 are rejected before any world
            // lookup.
            if (sample.m_123333_(base) < 10) continue;
            BlockPos ground = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, sample);
            // The heightmap position and the cell above it must both pass m_60795_, and the first
            // sample that does is returned.
            if (level.m_8055_(ground).m_60795_() && level.m_8055_(ground.m_7494_()).m_60795_()) return Optional.of(ground.m_7949_());
        }
        return Optional.empty();
    }

    public static Optional<BlockPos> validateCrawlspace(ServerLevel server, List<Long> recordedBlocks) {
        List<BlockPos> existing = existingTaskBlocks(server, recordedBlocks, true);
        // The f_13102_-tagged blocks and the remaining wood blocks are counted separately. At
        // least 5 and at least 60 are needed, along with 65 in total, and this fails fast before
        // the flood fill runs.
        long trapdoors = existing.stream().filter(p -> server.m_8055_(p).m_204336_(BlockTags.f_13102_)).count();
        long walls = existing.stream().filter(p -> isWoodConstructionBlock(server.m_8055_(p)) && !server.m_8055_(p).m_204336_(BlockTags.f_13102_)).count();
        if (trapdoors < 5 || walls < 60 || existing.size() < 65) return Optional.empty();
        // At least 52 blocks must touch face to face in one group, so scattered placements cannot
        // pass on count alone.
        if (largestConnectedPart(existing) < 52) return Optional.empty();
        Bounds bounds = Bounds.of(existing);
        if (bounds.width() < 3 || bounds.depth() < 3 || bounds.height() < 2) return Optional.empty();
        // Scans the bounds grown by one in every direction, with y outermost, so the lowest
        // qualifying cell wins. For the minimum 3x2x3 bounds this is 5*4*5 = 100 cells.
        for (int y = bounds.minY - 1; y <= bounds.maxY + 1; y++) for (int x = bounds.minX - 1; x <= bounds.maxX + 1; x++) for (int z = bounds.minZ - 1; z <= bounds.maxZ + 1; z++) {
            BlockPos cell = new BlockPos(x, y, z);
            // Uses structure mode (a roof within 2 and two closed sides) and also needs an
            // f_13102_ block in the nearby box.
            if (isIndoorCell(server, cell, true) && hasNearbyTrapdoor(server, cell, 3)) return Optional.of(cell.m_7949_());
        }
        return Optional.empty();
    }

    public static Optional<BlockPos> findBasementHide(ServerLevel server, List<Long> recordedBlocks) {
        List<BlockPos> stone = existingTaskBlocks(server, recordedBlocks, false);
        // Requires 220 matching blocks, with at least 160 of them in one face-connected group.
        if (stone.size() < 220 || largestConnectedPart(stone) < 160) return Optional.empty();
        Bounds bounds = Bounds.of(stone);
        if (bounds.width() < 5 || bounds.depth() < 5 || bounds.height() < 3) return Optional.empty();
        // Unlike the crawlspace scan, only cells inside the bounds are tried, and in house mode.
        for (int y = bounds.minY; y <= bounds.maxY; y++) for (int x = bounds.minX; x <= bounds.maxX; x++) for (int z = bounds.minZ; z <= bounds.maxZ; z++) {
            BlockPos cell = new BlockPos(x, y, z); if (isIndoorCell(server, cell, false)) return Optional.of(cell.m_7949_());
        }
        return Optional.empty();
    }

    public static List<BlockPos> existingTaskBlocks(ServerLevel server, List<Long> recordedBlocks, boolean wood) {
        List<BlockPos> blocks = new ArrayList<>();
        for (long packed : recordedBlocks) {
            // Each entry is unpacked and checked against the current world, so blocks removed
            // since they were recorded drop out. Duplicate entries in recordedBlocks give
            // duplicate positions here.
            BlockPos pos = BlockPos.m_122022_(packed); BlockState state = server.m_8055_(pos);
            boolean counts = !state.m_60795_() && (wood ? isWoodConstructionBlock(state) : isBasementConstructionBlock(state)); if (counts) blocks.add(pos.m_7949_());
        }
        return blocks;
    }

    // An air cell with a solid floor, a roof close above and enough walled sides.
    private static boolean isIndoorCell(ServerLevel server, BlockPos pos, boolean requireStructure) {
        if (!server.m_8055_(pos).m_60795_()) return false;
        if (!isStructuralBarrier(server, pos.m_7495_())) return false;
        int roof = 0; int maxRoof = requireStructure ? 2 : 4;
        // Stops at the first barrier above. House mode rejects a roof at 1, so it needs at least
        // one free cell of headroom. Structure mode accepts a roof at 1 or 2.
        for (int y = 1; y <= maxRoof; y++) if (isStructuralBarrier(server, pos.m_6630_(y))) { roof = y; break; }
        if (roof == 0 || (!requireStructure && roof < 2)) return false;
        int closed = 0;
        for (Direction side : Direction.Plane.HORIZONTAL) {
            boolean wall = false;
            // A side counts as closed if any of the three cells outward is a barrier. Example:
            // barriers 2 cells north, 1 east and 3 west, with none south, give 3 closed sides,
            // which is enough for either mode.
            for (int i = 1; i <= 3; i++) if (isStructuralBarrier(server, pos.m_5484_(side, i))) { wall = true; break; }
            if (wall) closed++;
        }
        return closed >= (requireStructure ? 2 : 3);
    }

    private static boolean hasNearbyTrapdoor(ServerLevel server, BlockPos pos, int radius) {
        // For radius 3 this checks a 7x4x7 box, from one below to two above, which is 196 cells;
        // it stops at the first f_13102_ block.
        for (BlockPos check : BlockPos.m_121940_(pos.m_7918_(-radius, -1, -radius), pos.m_7918_(radius, 2, radius))) {
            if (server.m_8055_(check).m_204336_(BlockTags.f_13102_)) return true;
        }
        return false;
    }

    private static boolean isWoodConstructionBlock(BlockState state) {
        // Eleven tags are accepted, f_13102_ among them, which is why validateCrawlspace excludes
        // it when counting the other blocks.
        return state.m_204336_(BlockTags.f_13090_) || state.m_204336_(BlockTags.f_13106_) || state.m_204336_(BlockTags.f_13096_) ||
                state.m_204336_(BlockTags.f_13097_) || state.m_204336_(BlockTags.f_13098_) || state.m_204336_(BlockTags.f_13055_) ||
                state.m_204336_(BlockTags.f_13095_) || state.m_204336_(BlockTags.f_13102_) || state.m_204336_(BlockTags.f_13092_) ||
                state.m_204336_(BlockTags.f_13100_) || state.m_204336_(BlockTags.f_260523_);
    }

    private static boolean isBasementConstructionBlock(BlockState state) {
        return state.m_60713_(Blocks.f_50470_) || state.m_60713_(Blocks.f_50405_) || state.m_60713_(Blocks.f_50102_) || state.m_60713_(Blocks.f_50344_);
    }

    private static boolean isStructuralBarrier(ServerLevel server, BlockPos pos) {
        BlockState state = server.m_8055_(pos);
        // A block counts only when its state fails m_60795_ and its m_60812_ shape at this
        // position fails m_83281_.
        return !state.m_60795_() && !state.m_60812_(server, pos).m_83281_();
    }

    private static int largestConnectedPart(List<BlockPos> blocks) {
        HashSet<BlockPos> remaining = new HashSet<>(blocks); int largest = 0; ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        while (!remaining.isEmpty()) {
            // Each round seeds a flood fill from any remaining block. Neighbours are removed from
            // the set as they are queued, so each position is counted once. Example: groups of 3
            // and 5 touching only diagonally give 5. Empty input gives 0, and duplicates collapse
            // in the set.
            BlockPos first = remaining.iterator().next(); remaining.remove(first); queue.add(first); int size = 0;
            while (!queue.isEmpty()) {
                BlockPos current = queue.removeFirst(); size++; for (Direction direction : Direction.values()) {
                    BlockPos next = current.m_121945_(direction); if (remaining.remove(next)) queue.addLast(next);
                }
            }
            largest = Math.max(largest, size);
        }
        return largest;
    }

    private record Bounds(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        static Bounds of(List<BlockPos> blocks) {
            // An empty list would leave these extremes in place, but both callers reach this only
            // after their size checks pass.
            int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE,
                    maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
            for (BlockPos pos : blocks) {
                minX = Math.min(minX, pos.m_123341_()); minY = Math.min(minY, pos.m_123342_()); minZ = Math.min(minZ, pos.m_123343_());
                maxX = Math.max(maxX, pos.m_123341_()); maxY = Math.max(maxY, pos.m_123342_()); maxZ = Math.max(maxZ, pos.m_123343_());
            }
            return new Bounds(minX, minY, minZ, maxX, maxY, maxZ);
        }

        /**
         * Sizes are inclusive: blocks at x 10 and 14 give a width of 5.
         */
        int width() { return maxX - minX + 1; }
        int height() { return maxY - minY + 1; }
        int depth() { return maxZ - minZ + 1; }
    }
}
