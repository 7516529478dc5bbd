// Stand-in for Forge's IClientItemExtensions: what an item gives the client in initializeClient; here only its
// custom renderer, asked for items whose model has the parent builtin/entity.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IClientItemExtensions {
    BlockEntityWithoutLevelRenderer getCustomRenderer();
}
