/*
 * Holds client-side state pushed by the server. accept() copies the task text and colour and
 * extends the deepfried countdown. The nested Events class draws the text centred near the bottom
 * of the screen every frame and counts the countdown down once per tick, switching the texture
 * effect on and off. Logging out clears the text and the countdown.
 */
package com.evtenia.bobthetoolbox.client;

import com.evtenia.bobthetoolbox.BobTheToolbox;
import com.evtenia.bobthetoolbox.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public final class ClientState {
    public static String taskText = "";
    public static int taskColor = 0xFFFFFF;
    public static int deepfriedTicks = 0;

    public static void accept(ModNetwork.ClientStatePacket packet) {
        taskText = packet.text();
        taskColor = packet.color();
        // Taking the max means a smaller packet value never shortens a running effect. For
        // example, with 40 ticks left, a packet carrying 20 leaves 40.
        deepfriedTicks = Math.max(deepfriedTicks, packet.deepfriedTicks());
        if (deepfriedTicks > 0) {
            DeepfriedTextureController.activate();
        }
    }

    @Mod.EventBusSubscriber(modid = BobTheToolbox.MODID, value = Dist.CLIENT)
    public static final class Events {
        @SubscribeEvent public static void render(RenderGuiEvent.Post event) {
            Minecraft mc = Minecraft.m_91087_();
            GuiGraphics g = event.getGuiGraphics();
            if (!taskText.isEmpty() && mc.f_91074_ != null) {
                // The -1 limit keeps trailing empty lines, so "a\n" gives two lines.
                String[] parts = taskText.split("\\n", -1);
                float scale = 2.0F;
                int lineHeight = (int) (10.0F * scale);
                // Extra lines push the block upward so the last line keeps the same spot. For
                // example, with height 240 and 3 lines, y = 240 - 72 - 40 = 128.
                int y = g.m_280206_() - 60 - 12 - (parts.length - 1) * lineHeight;
                g.m_280168_().m_85836_();
                g.m_280168_().m_85841_(scale, scale, 1.0F);
                for (int i = 0; i < parts.length; i++) {
                    MutableComponent c = Component.m_237113_(parts[i]);
                    // This centres the line in scaled units. For example, with width 480 and text
                    // width 100, x = (480 - 200) / 4 = 70, which is 140 pixels.
                    int x = (int) ((g.m_280182_() - mc.f_91062_.m_92852_(c) * scale) / (2.0F * scale));
                    // The translucent dark shadow is drawn first, offset by 1 scaled unit (2
                    // pixels), so the coloured text lands on top of it.
                    g.m_280614_(mc.f_91062_, c, x + 1, (int) ((y + i * lineHeight) / scale) + 1, 0x55000000, false);
                    g.m_280614_(mc.f_91062_, c, x, (int) ((y + i * lineHeight) / scale), taskColor, false);
                }
                g.m_280168_().m_85849_();
            }
        }

        @SubscribeEvent public static void tick(TickEvent.ClientTickEvent event) {
            // Only the END phase is handled, so the countdown drops once per tick.
            if (event.phase != TickEvent.Phase.END) return;
            // activate() is repeated on every tick while the counter is positive, not only when a
            // packet arrives.
            if (deepfriedTicks > 0) {
                DeepfriedTextureController.activate();
                DeepfriedTextureController.maintain();
                deepfriedTicks--;
                if (deepfriedTicks == 0) { DeepfriedTextureController.deactivate(); }
            } else if (DeepfriedTextureController.isActive()) {
                DeepfriedTextureController.deactivate();
            }
        }

        @SubscribeEvent public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
            // taskColor is not reset, so it keeps its last value until the next packet.
            taskText = ""; deepfriedTicks = 0; DeepfriedTextureController.deactivate();
        }
    }
}
