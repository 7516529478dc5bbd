// Stand-in game: the client half. Loads the mod's client side (setup work, renderers, reload listeners), ticks,
// and each frame records what the GUI, the entity renderers and the held item's renderer draw, printing [hud], [render]
// and [texture] lines.
package standin.game;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.RawAnimation;

public final class ClientGame implements ClientSide {
    /** The sky binds the sun texture, so the texture manager holds it. */
    private static final ResourceLocation SUN = new ResourceLocation("minecraft", "textures/environment/sun.png");
    private static final int FULL_BRIGHT = 15728880;

    private final IEventBus modBus;
    private final IEventBus forgeBus;
    private final Minecraft minecraft = new Minecraft();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private final Map<Entity, Map<ResourceLocation, List<VertexConsumer.Vertex>>> recordings = new HashMap<>();
    private final Map<Item, IClientItemExtensions> itemExtensions = new HashMap<>();
    /** The items whose model has the parent builtin/entity: drawn by their extension's custom renderer. */
    private final Set<ResourceLocation> builtinEntityItems = new HashSet<>();
    private Map<ResourceLocation, List<VertexConsumer.Vertex>> heldRecording;
    private Map<Object, String> renderLines = Map.of();
    private List<String> hudLines = List.of();
    private Map<ResourceLocation, String> bound = Map.of();

    public ClientGame(IEventBus modBus, IEventBus forgeBus) {
        this.modBus = modBus;
        this.forgeBus = forgeBus;
    }

    @Override public void load() {
        ForgeRegistries.ITEMS.getValues().forEach(item -> item.initializeClient(extensions -> itemExtensions.put(item, extensions)));
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();
        EntityRenderersEvent.RegisterRenderers registerRenderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(registerRenderers);
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        registerRenderers.providers().forEach((type, provider) -> renderers.put(type, provider.create(context)));
        RegisterClientReloadListenersEvent registerListeners = new RegisterClientReloadListenersEvent();
        modBus.post(registerListeners);
        reloadListeners.addAll(registerListeners.listeners());
        reload();
        bound = boundNow();
    }

    /** The textures first (block atlas stitched anew), then the baked models, then each mod listener in order. */
    @Override public void reload() {
        ResourceManager resources = new ResourceManager();
        TextureManager textures = minecraft.m_91097_();
        textures.reload(resources);
        textures.m_118506_(SUN);
        GeckoLibCache.reload(resources);
        builtinEntityItems.clear();
        resources.m_214159_("models/item", l -> l.m_135815_().endsWith(".json")).forEach((location, resource) -> {
            try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
                JsonElement parent = JsonParser.parseReader(reader).getAsJsonObject().get("parent");
                String path = location.m_135815_();
                // Only the item model's direct parent is checked. The game resolves the whole
                // parent chain, so an item that inherits builtin/entity through another model is
                // missed here.
                if (parent != null && parent.getAsString().replace("minecraft:", "").equals("builtin/entity")) {
                    builtinEntityItems.add(new ResourceLocation(location.m_135827_(), path.substring("models/item/".length(), path.length() - ".json".length())));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        reloadListeners.forEach(listener -> listener.reload(resources));
    }

    @Override public void login(Player player) { minecraft.f_91074_ = player; }

    @Override public void logout() {
        forgeBus.post(new ClientPlayerNetworkEvent.LoggingOut());
        minecraft.f_91074_ = null;
    }

    @Override public void tick() {
        forgeBus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        forgeBus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    @Override public void frame(Iterable<Entity> entities) {
        minecraft.m_91097_().m_118506_(SUN).m_117966_(); // the sky
        GuiGraphics gui = new GuiGraphics();
        forgeBus.post(new RenderGuiEvent.Post(gui));
        printHud(gui);
        Player player = minecraft.f_91074_;
        Map<Object, String> lines = new LinkedHashMap<>();
        heldRecording = null;
        if (player != null) {
            minecraft.m_91290_().setCamera(player.m_146908_(), player.m_146909_());
            Frustum frustum = new Frustum(player.m_20185_(), player.m_20189_(), player.m_146908_());
            for (Entity entity : entities) {
                render(entity, frustum, player, lines);
            }
            ItemStack held = player.m_21205_();
            IClientItemExtensions extensions = itemExtensions.get(held.m_41720_());
            ResourceLocation item = ForgeRegistries.ITEMS.getKey(held.m_41720_());
            if (extensions != null && builtinEntityItems.contains(item)) {
                heldRecording = new LinkedHashMap<>();
                // Only the main-hand item is drawn, always as FIRST_PERSON_RIGHT_HAND with a fresh
                // pose at full brightness, whatever the player's handedness or view.
                lines.put(ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, "[render] held " + item + record(heldRecording, buffers -> extensions.getCustomRenderer()
                    .m_108829_(held, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, new PoseStack(), buffers, FULL_BRIGHT, OverlayTexture.f_118083_)));
            }
        }
        lines.forEach((key, line) -> {
            if (!line.equals(renderLines.get(key))) {
                Log.print(line);
            }
        });
        renderLines = lines;
        printTextures();
    }

    @SuppressWarnings("unchecked")
    private void render(Entity entity, Frustum frustum, Player camera, Map<Object, String> lines) {
        EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) renderers.get(entity.m_6095_());
        // The camera is taken as a fixed 1.62 above the player's feet. The game tests against the
        // camera's actual position, which is lower while sneaking.
        if (renderer == null || !renderer.m_5523_(entity, frustum, camera.m_20185_(), camera.m_20186_() + 1.62, camera.m_20189_())) {
            return;
        }
        Map<ResourceLocation, List<VertexConsumer.Vertex>> recording = new LinkedHashMap<>();
        // Each entity is drawn with partial tick 0, full brightness and a fresh pose at its own
        // origin. The game passes the interpolated tick, the light at the entity and a
        // camera-relative pose. That is why recorded heights are relative to the entity.
        String drawn = record(recording, buffers -> renderer.m_7392_(entity, entity.m_146908_(), 0.0F, new PoseStack(), buffers, FULL_BRIGHT));
        recordings.put(entity, recording);
        String animation = entity instanceof GeoAnimatable geo ? " animation " + geo.getAnimatableInstanceCache().getManager().getAnimationControllers().values().stream()
            .map(c -> c.getCurrentRawAnimation() == null ? "none" : c.getCurrentRawAnimation().getAnimationStages().stream().map(RawAnimation.Stage::animationName).collect(Collectors.joining(",")))
            .collect(Collectors.joining(" ")) : "";
        lines.put(entity, "[render] " + ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()) + drawn + " shadow " + renderer.shadowRadius() + animation);
    }

    /**
     * Runs the drawing into one recording consumer per texture; says for each texture its vertex count and the span
     * of their heights (relative to the entity, or to the hand).
     */
    private static String record(Map<ResourceLocation, List<VertexConsumer.Vertex>> recording, Consumer<MultiBufferSource> drawing) {
        Map<ResourceLocation, VertexConsumer> drawn = new LinkedHashMap<>();
        drawing.accept(type -> drawn.computeIfAbsent(type.texture(), texture -> new VertexConsumer()));
        StringBuilder line = new StringBuilder();
        drawn.forEach((texture, consumer) -> {
            recording.put(texture, consumer.vertices());
            DoubleSummaryStatistics y = consumer.vertices().stream().mapToDouble(v -> v.position().y).summaryStatistics();
            line.append(String.format(" %s %d vertices y %.3f..%.3f", texture, y.getCount(), y.getMin(), y.getMax()));
        });
        return line.toString();
    }

    /** One line per drawn text new since the last frame; "(clear)" once when nothing is drawn any more. */
    private void printHud(GuiGraphics gui) {
        List<String> lines = new ArrayList<>();
        for (GuiGraphics.Text text : gui.drawn()) {
            String color = String.format(text.color() >>> 24 == 0 ? "0x%06X" : "0x%08X", text.color());
            lines.add("[hud] x=" + text.x() + " y=" + text.y() + " color=" + color + " " + text.text());
        }
        for (String line : lines) {
            if (!hudLines.contains(line)) {
                Log.print(line);
            }
        }
        if (lines.isEmpty() && !hudLines.isEmpty()) {
            Log.print("[hud] (clear)");
        }
        hudLines = lines;
    }

    /** A location whose bound texture changed since the last frame; locations new this frame are not swaps. */
    private void printTextures() {
        Map<ResourceLocation, String> now = boundNow();
        now.forEach((location, texture) -> {
            String before = bound.get(location);
            if (before != null && !before.equals(texture)) {
                Log.print("[texture] " + location + " -> " + texture);
            }
        });
        bound = now;
    }

    private Map<ResourceLocation, String> boundNow() {
        Map<ResourceLocation, String> now = new LinkedHashMap<>();
        minecraft.m_91097_().textures().forEach((location, texture) -> now.put(location, texture.toString()));
        return now;
    }

    public Minecraft minecraft() { return minecraft; }

    public Map<EntityType<?>, EntityRenderer<?>> renderers() { return renderers; }

    public List<PreparableReloadListener> reloadListeners() { return reloadListeners; }

    /** The vertices drawn for the entity at its last render, by texture (null if it was never rendered). */
    public Map<ResourceLocation, List<VertexConsumer.Vertex>> recording(Entity entity) { return recordings.get(entity); }

    /** The vertices drawn for the held item at the last frame, by texture (null if it was not drawn). */
    public Map<ResourceLocation, List<VertexConsumer.Vertex>> heldRecording() { return heldRecording; }
}
