// Stand-in for Minecraft's Player: an inventory, abilities, sneaking, and held items.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = EntityType.Builder.<Player>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("minecraft:player");

    static {
        DefaultAttributes.SUPPLIERS.put(TYPE, m_21183_().m_22265_());
    }

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private boolean sneaking;

    protected Player(Level level) {
        super(TYPE, level);
    }

    public Inventory m_150109_() { return inventory; }

    public Abilities m_150110_() { return abilities; }

    @Override public ItemStack m_21205_() { return inventory.m_36056_(); }

    @Override public boolean m_6144_() { return sneaking; }

    public void setSneaking(boolean value) { sneaking = value; }

    @Override protected float m_6431_(net.minecraft.world.entity.Pose pose, net.minecraft.world.entity.EntityDimensions dimensions) { return 1.62F; }

    /** Shows a message in chat, or above the hotbar. */
    public void m_5661_(Component message, boolean actionBar) {
    }

    /** Throws the stack out of the inventory; the stand-in world keeps no item entities, so it is gone. */
    public ItemStack m_36176_(ItemStack stack, boolean thrownRandomly) { return null; }
}
