// Stand-in for Minecraft's ServerLevel: ticks its entities, fires EntityJoinLevelEvent, and writes its blocks, biomes and entities to the world folder.
package net.minecraft.server.level;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage dataStorage;
    private final Path folder;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder) {
        super(dimension, false);
        this.server = server;
        this.folder = folder;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
    }

    public MinecraftServer m_7654_() { return server; }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    @Override public List<ServerPlayer> m_6907_() { return players; }

    @Override
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        return super.m_7967_(entity);
    }

    public void addPlayer(ServerPlayer player) {
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, this));
    }

    public void removePlayer(ServerPlayer player) { players.remove(player); }

    public void tick() {
        gameTime++;
        // Day time advances on every tick here, while Minecraft advances it only while the
        // daylight cycle game rule is on.
        dayTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.m_213877_()) continue;
            entity.f_19797_++;
            entity.m_8119_();
        }
        for (ServerPlayer player : new ArrayList<>(players)) {
            player.f_19797_++;
            player.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
    }

    public List<Entity> entities() { return entities; }

    /** Writes saved data, then the changed blocks, biome columns, time and every entity but the players. */
    public void save() throws IOException {
        // Minecraft keeps the time in the world's one shared level.dat, and blocks and entities in
        // region files; this stub writes them all to one level.dat per level folder, which load
        // reads back.
        dataStorage.m_78151_();
        Files.createDirectories(folder);
        CompoundTag level = new CompoundTag();
        level.m_128356_("Time", gameTime);
        level.m_128356_("DayTime", dayTime);
        CompoundTag blockTag = new CompoundTag();
        blocks.forEach((pos, state) -> blockTag.m_128359_(Long.toString(pos.m_121878_()), state.m_60734_().id().m_135815_()));
        level.m_128365_("Blocks", blockTag);
        CompoundTag biomeTag = new CompoundTag();
        biomes.forEach((packed, biome) -> biomeTag.m_128359_(Long.toString(packed), biome.toString()));
        level.m_128365_("Biomes", biomeTag);
        CompoundTag entityTag = new CompoundTag();
        int index = 0;
        for (Entity entity : entities) {
            if (entity.m_213877_()) continue;
            CompoundTag one = entity.m_20240_(new CompoundTag());
            one.m_128359_("id", ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString());
            entityTag.m_128365_(Integer.toString(index++), one);
        }
        level.m_128365_("Entities", entityTag);
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(folder.resolve("level.dat")))) {
            level.write(out);
        }
    }

    public void load() throws IOException {
        Path file = folder.resolve("level.dat");
        if (!Files.exists(file)) return;
        CompoundTag level;
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
            level = CompoundTag.read(in);
        }
        gameTime = level.m_128454_("Time");
        dayTime = level.m_128454_("DayTime");
        CompoundTag blockTag = level.m_128469_("Blocks");
        for (String key : blockTag.keys()) blocks.put(BlockPos.m_122022_(Long.parseLong(key)), Blocks.BY_NAME.get(blockTag.m_128461_(key)).m_49966_());
        CompoundTag biomeTag = level.m_128469_("Biomes");
        for (String key : biomeTag.keys()) biomes.put(Long.parseLong(key), Biome.named(biomeTag.m_128461_(key)));
        CompoundTag entityTag = level.m_128469_("Entities");
        for (String key : entityTag.keys()) {
            CompoundTag one = entityTag.m_128469_(key);
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(one.m_128461_("id")));
            Entity entity = type.m_20615_(this);
            entity.m_20258_(one);
            m_7967_(entity);
        }
    }
}
