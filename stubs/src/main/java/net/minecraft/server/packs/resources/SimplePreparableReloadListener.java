// Stand-in for Minecraft's SimplePreparableReloadListener: a reload prepares a value from the resources, then applies it.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    protected abstract T m_5944_(ResourceManager manager, ProfilerFiller profiler);

    protected abstract void m_5787_(T prepared, ResourceManager manager, ProfilerFiller profiler);

    @Override public void reload(ResourceManager manager) {
        ProfilerFiller profiler = new ProfilerFiller() { };
        m_5787_(m_5944_(manager, profiler), manager, profiler);
    }
}
