// Stand-in for Forge's EntityRenderersEvent: RegisterRenderers collects a renderer provider for each entity type.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            // Only stored in this event's map; Forge's version passes it straight to
            // EntityRenderers.
            providers.put(type, provider);
        }

        public Map<EntityType<?>, EntityRendererProvider<?>> providers() { return providers; }
    }
}
