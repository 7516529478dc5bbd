// Stand-in for Minecraft's PreparableReloadListener: something the game reloads when the resources are reloaded.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
