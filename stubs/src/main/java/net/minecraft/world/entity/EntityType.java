// Stand-in for Minecraft's EntityType: a factory, a category, a size and a tracking range.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final int trackingRange;
    private final String id;

    EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, int trackingRange, String id) {
        this.factory = factory; this.category = category; this.dimensions = dimensions; this.trackingRange = trackingRange; this.id = id;
    }

    public T m_20615_(Level level) { return factory.m_20721_(this, level); }

    public EntityDimensions m_20680_() { return dimensions; }

    public MobCategory m_20674_() { return category; }

    public int m_20681_() { return trackingRange; }

    @Override public String toString() { return id; }

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = new EntityDimensions(0.6F, 1.8F);
        private int trackingRange = 5;

        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }

        public Builder<T> m_20699_(float width, float height) { dimensions = new EntityDimensions(width, height); return this; }

        public Builder<T> m_20702_(int range) { trackingRange = range; return this; }

        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, dimensions, trackingRange, id); }
    }
}
