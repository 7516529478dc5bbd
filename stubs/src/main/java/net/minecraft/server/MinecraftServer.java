// Stand-in for Minecraft's MinecraftServer: the levels, the players, the commands and the tick count.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer(Path worldFolder) {
        // Only the overworld and the nether are made here; Minecraft's server also has the end.
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, worldFolder));
        levels.put(Level.f_46429_, new ServerLevel(this, Level.f_46429_, worldFolder.resolve("DIM-1")));
    }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    public Iterable<ServerLevel> m_129785_() { return levels.values(); }

    public PlayerList m_6846_() { return playerList; }

    public Commands m_129892_() { return commands; }

    public int m_129921_() { return tickCount; }

    public void countTick() { tickCount++; }
}
