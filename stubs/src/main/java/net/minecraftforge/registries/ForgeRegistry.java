// Stand-in for Forge's ForgeRegistry: an insertion-ordered two-way map of names and values.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> implements IForgeRegistry<T> {
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    /**
     * An unknown key gives null here, whereas Forge returns a defaulted registry's default value.
     */
    @Override public T getValue(ResourceLocation key) { return byKey.get(key); }

    @Override public ResourceLocation getKey(T value) { return keys.get(value); }

    @Override public Collection<T> getValues() { return byKey.values(); }

    @Override
    public void register(ResourceLocation key, T value) {
        if (byKey.putIfAbsent(key, value) != null) throw new IllegalStateException("Duplicate registration " + key);
        keys.put(value, key);
    }
}
