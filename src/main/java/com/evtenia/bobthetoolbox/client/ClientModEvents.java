/*
 * Client-only mod-bus subscriber that queues factory registration during client setup, registers
 * the renderers for both entity types and adds the deepfried texture reload listener.
 */
package com.evtenia.bobthetoolbox.client;

import com.evtenia.bobthetoolbox.BobTheToolbox;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = BobTheToolbox.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    /**
     * enqueueWork defers the call until after the parallel setup phase, running it on the main
     * thread.
     */
    @SubscribeEvent public static void setup(FMLClientSetupEvent event) { event.enqueueWork(PolyMeshClientBootstrap::registerFactory); }
    /**
     * The entity types are already registered when this event fires, so get() resolves.
     */
    @SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(BobTheToolbox.BOB.get(), BobRenderer::new);
        event.registerEntityRenderer(BobTheToolbox.VISITOR.get(), VisitorRenderer::new);
    }

    @SubscribeEvent
    public static void reloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(new DeepfriedTextureController.ReloadListener());
    }
}
