// Stand-in for Minecraft's SynchedEntityData: an entity's synced values; a change tells the entity (the client shares the server's entities here).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        // One counter is shared by every class and the owner class is ignored; Minecraft numbers
        // ids within each class hierarchy.
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement());
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) { values.put(key.id(), value); }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) { return (T) values.get(key.id()); }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!value.equals(values.put(key.id(), value))) entity.m_7350_(key);
    }
}
