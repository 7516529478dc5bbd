// Stand-in for Forge's IForgeRegistry: values by name, and names by value.
package net.minecraftforge.registries;

import java.util.Collection;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    T getValue(ResourceLocation key);

    ResourceLocation getKey(T value);

    Collection<T> getValues();

    void register(ResourceLocation key, T value);
}
