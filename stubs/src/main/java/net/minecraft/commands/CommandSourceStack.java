// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player), where, and at which permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import standin.game.Log;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final ServerPlayer player;
    private final ServerLevel level;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, ServerLevel level, int permissionLevel) {
        this.player = player;
        this.level = level;
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel m_81372_() { return level; }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /**
     * The broadcast flag is ignored here; Minecraft also sends the message to operators when it is
     * true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcast) { Log.print("[chat] " + message.get().getString()); }

    public void m_81352_(Component message) { Log.print("[chat] (red) " + message.getString()); }
}
