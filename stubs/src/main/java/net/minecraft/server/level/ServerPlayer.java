// Stand-in for Minecraft's ServerPlayer: the player on the server; what it is shown or played is printed as the player would see or hear it.
package net.minecraft.server.level;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import standin.game.Log;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();
    /**
     * Kept on the player and saved with it here, while Minecraft takes a player's permission level
     * from the server's operator list.
     */
    public int permissionLevel = 2;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    public void m_213846_(Component message) { m_5661_(message, false); }

    /** Prints the message with its colour, if it has one, before the text. */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        String color = message.style().color() == null ? "" : "(" + message.style().color().name().toLowerCase() + ") ";
        Log.print((actionBar ? "[actionbar] " : "[chat] ") + color + message.getString());
    }

    /**
     * Only prints the sound's name; Minecraft sends a sound packet to this player's client.
     */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { Log.print("[sound] " + sound.m_11660_()); }

    /** Moves the player, into another level if need be. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        if (level != m_9236_()) {
            m_284548_().removePlayer(this);
            setLevel(level);
            level.addPlayer(this);
        }
        m_7678_(x, y, z, yaw, pitch);
    }

    @Override
    public void m_6667_(DamageSource source) { Log.print("[chat] Player died"); }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Selected", m_150109_().f_35977_);
        CompoundTag items = new CompoundTag();
        for (int slot = 0; slot < m_150109_().m_6643_(); slot++) {
            ItemStack stack = m_150109_().m_8020_(slot);
            if (stack.m_41619_()) continue;
            CompoundTag one = new CompoundTag();
            one.m_128359_("id", ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString());
            one.m_128405_("Count", stack.m_41613_());
            if (stack.m_41782_()) one.m_128365_("tag", stack.m_41783_());
            items.m_128365_(Integer.toString(slot), one);
        }
        tag.m_128365_("Inventory", items);
        tag.m_128405_("PermissionLevel", permissionLevel);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        m_150109_().f_35977_ = tag.m_128451_("Selected");
        CompoundTag items = tag.m_128469_("Inventory");
        for (String slot : items.keys()) {
            CompoundTag one = items.m_128469_(slot);
            ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(one.m_128461_("id"))), one.m_128451_("Count"));
            if (one.m_128441_("tag")) stack.m_41751_(one.m_128469_("tag"));
            m_150109_().m_6836_(Integer.parseInt(slot), stack);
        }
        permissionLevel = tag.m_128451_("PermissionLevel");
    }
}
