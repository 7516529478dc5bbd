// Stand-in game: the start. One JVM like single-player (an integrated server and a client), or a dedicated
// server with --dedicated. It loads the mod, makes the world and one player, ticks, and plays the player's
// part from typed lines (see the README for the verbs).
package standin.game;

import com.mojang.brigadier.suggestion.Suggestion;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class Game {
    public final Dist dist;
    public final IEventBus modBus = new EventBus();
    public MinecraftServer server;
    public ServerPlayer player;
    public ClientSide client;
    private final Path world;
    private boolean loggedIn;

    public Game(Dist dist, Path world) {
        this.dist = dist;
        this.world = world;
    }

    public static void main(String[] args) throws Exception {
        List<String> options = List.of(args);
        Dist dist = options.contains("--dedicated") ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        int at = options.indexOf("--world");
        Game game = new Game(dist, Paths.get(at >= 0 ? options.get(at + 1) : "run/world"));
        game.load();
        game.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            if (!game.run(line.stripLeading())) break;
        }
        game.stop();
    }

    /** Loads the mod: construction, subscribers, registries, attributes, the client's setup, commands. */
    public void load() throws Exception {
        FMLEnvironment.dist = dist;
        ModLoader.load(modBus, dist);
        modBus.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
        modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        modBus.post(new RegisterEvent(ForgeRegistries.SOUND_EVENTS));
        modBus.post(new EntityAttributeCreationEvent());
        if (dist == Dist.CLIENT) {
            client = (ClientSide) Class.forName("standin.game.ClientGame").getConstructor(IEventBus.class, IEventBus.class).newInstance(modBus, MinecraftForge.EVENT_BUS);
            client.load();
        }
    }

    /** Makes the server and its levels (read back from the world folder), registers commands, and logs the player in. */
    public void start() throws IOException {
        server = new MinecraftServer(world);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        for (ServerLevel level : server.m_129785_()) level.load();
        player = new ServerPlayer(server.m_129783_());
        // A new player always starts at 0.5, FLOOR_Y + 1, 0.5 in the default level, unless
        // player.dat exists. The game uses the world's spawn point.
        player.m_7678_(0.5, Level.FLOOR_Y + 1, 0.5, 0, 0);
        Path saved = world.resolve("player.dat");
        if (Files.exists(saved)) {
            try (DataInputStream in = new DataInputStream(Files.newInputStream(saved))) {
                CompoundTag tag = CompoundTag.read(in);
                player.setLevel(server.m_129880_(new ResourceKey<>(new ResourceLocation(tag.m_128461_("Dimension")))));
                player.m_20258_(tag);
            }
        }
        login();
    }

    public void login() {
        if (loggedIn) return;
        loggedIn = true;
        server.m_6846_().m_11314_().add(player);
        NetworkRegistry.clientConnected = client != null;
        if (client != null) client.login(player);
        player.m_284548_().addPlayer(player);
    }

    public void logout() {
        if (!loggedIn) return;
        loggedIn = false;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_284548_().removePlayer(player);
        server.m_6846_().m_11314_().remove(player);
        if (client != null) client.logout();
        NetworkRegistry.clientConnected = false;
    }

    /** One tick: the server and its levels, packets to the client, the client tick, then one frame. */
    public void tick() {
        server.countTick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        for (ServerLevel level : server.m_129785_()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        // A dead player is respawned on the next tick without any request. The game waits for the
        // client to ask.
        if (loggedIn && player.m_21224_()) respawn();
        NetworkRegistry.deliverAll();
        if (client != null) {
            client.tick();
            client.frame(player.m_284548_().m_8583_());
        }
    }

    private void respawn() {
        ServerLevel overworld = server.m_129783_();
        // Respawn always goes to the overworld at the fixed start position with full health,
        // keeping the same player object. The game uses the bed or world spawn and makes a new
        // player entity.
        player.m_8999_(overworld, 0.5, Level.FLOOR_Y + 1, 0.5, 0, 0);
        player.m_21153_((float) player.m_21133_(Attributes.f_22276_));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
    }

    public void stop() throws IOException {
        for (ServerLevel level : server.m_129785_()) level.save();
        CompoundTag tag = player.m_20240_(new CompoundTag());
        tag.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(world.resolve("player.dat")))) {
            tag.write(out);
        }
    }

    public CommandSourceStack source() { return new CommandSourceStack(player, player.m_284548_(), player.permissionLevel); }

    /** Plays one typed line; false after stop. */
    public boolean run(String line) {
        if (line.startsWith("/")) {
            server.m_129892_().m_230957_(source(), line);
            return true;
        }
        String[] w = line.split("\\s+");
        ServerLevel level = player.m_284548_();
        try {
            switch (w[0]) {
                case "wait" -> { for (int i = Integer.parseInt(w[1]); i > 0; i--) tick(); }
                case "tp" -> player.m_8999_(level, d(w[1]), d(w[2]), d(w[3]), player.m_146908_(), player.m_146909_());
                case "look" -> { player.m_146922_((float) d(w[1])); player.m_146926_((float) d(w[2])); }
                case "select" -> player.m_150109_().f_35977_ = Integer.parseInt(w[1]);
                case "give" -> give(item(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1);
                case "place" -> place(pos(w, 1));
                case "break" -> breakBlock(pos(w, 1));
                case "use" -> use();
                case "sneak" -> player.setSneaking(w[1].equals("on"));
                case "sleep" -> player.setSleeping(w[1].equals("on"));
                case "craft" -> craft(Integer.parseInt(w[1]), item(w[2]), Integer.parseInt(w[3]));
                case "fill" -> fill(level, pos(w, 1), pos(w, 4), block(w[7]));
                case "time" -> { for (ServerLevel each : server.m_129785_()) each.m_8615_(w[1].equals("night") ? 13000 : 1000); }
                case "die" -> player.m_6469_(new DamageSource(), Float.MAX_VALUE);
                case "logout" -> logout();
                case "login" -> login();
                case "inv" -> inventory();
                case "entities" -> entities(level);
                case "op" -> player.permissionLevel = Integer.parseInt(w[1]);
                case "suggest" -> suggest(line.substring("suggest".length()).stripLeading());
                case "dimension" -> player.m_8999_(server.m_129880_(w[1].equals("the_nether") ? Level.f_46429_ : Level.f_46428_), player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
                case "biome" -> biome(level, Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]), Biome.named(id(w[5]).m_135815_()));
                case "reload" -> { if (client == null) Log.print("[error] reload: no client on a dedicated server"); else client.reload(); }
                case "stop" -> { return false; }
                default -> Log.print("[error] unknown verb: " + w[0]);
            }
        } catch (RuntimeException e) {
            Log.print("[error] " + line + ": " + e);
        }
        return true;
    }

    private static double d(String text) { return Double.parseDouble(text); }

    private static BlockPos pos(String[] w, int from) { return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2])); }

    private static ResourceLocation id(String name) { return name.contains(":") ? new ResourceLocation(name) : new ResourceLocation("minecraft", name); }

    private static Item item(String name) {
        Item item = ForgeRegistries.ITEMS.getValue(id(name));
        if (item == null) throw new IllegalArgumentException("no item " + name);
        return item;
    }

    private static Block block(String name) {
        Block block = Blocks.BY_NAME.get(id(name).m_135815_());
        if (block == null) throw new IllegalArgumentException("no block " + name);
        return block;
    }

    private void give(Item item, int count) {
        for (int left = count; left > 0; left -= item.maxStackSize()) {
            player.m_150109_().m_150079_(new ItemStack(item, Math.min(left, item.maxStackSize())));
        }
    }

    /** Right-clicks the top of the block with the held item. */
    private void place(BlockPos pos) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player))) return;
        ItemStack held = player.m_21205_();
        // Only the held item's useOn runs, always on the block's UP face. The game first lets the
        // clicked block handle the click unless the player is sneaking.
        held.m_41720_().m_6225_(new UseOnContext(player.m_9236_(), player, held, pos, Direction.UP));
        if (held.m_41619_()) player.m_150109_().m_6836_(player.m_150109_().f_35977_, ItemStack.f_41583_);
    }

    private void breakBlock(BlockPos pos) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        // The block simply becomes air, with no drops and no tool checked or damaged, unlike a
        // survival break in the game.
        if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Right-clicks the nearest entity that is not a player. */
    private void use() {
        Entity nearest = null;
        // Any distance counts here. The game only interacts with the entity under the crosshair
        // within reach.
        for (Entity entity : player.m_284548_().entities()) {
            if (!entity.m_213877_() && (nearest == null || entity.m_20280_(player) < nearest.m_20280_(player))) nearest = entity;
        }
        if (nearest == null) Log.print("[error] nothing to use");
        else nearest.m_6096_(player, InteractionHand.MAIN_HAND);
    }

    /**
     * No recipe is matched. One item leaves the slot and count of the result is added after
     * ItemCraftedEvent fires, whereas the game's crafting grid only yields recipe results.
     */
    private void craft(int slot, Item result, int count) {
        Inventory inventory = player.m_150109_();
        ItemStack from = inventory.m_8020_(slot);
        if (from.m_41619_()) throw new IllegalArgumentException("slot " + slot + " is empty");
        ItemStack ingredient = from.m_41777_();
        ingredient.m_41764_(1);
        from.m_41774_(1);
        if (from.m_41619_()) inventory.m_6836_(slot, ItemStack.f_41583_);
        ItemStack crafted = new ItemStack(result, count);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, crafted, new SimpleContainer(ingredient)));
        inventory.m_150079_(crafted);
    }

    private static void fill(ServerLevel level, BlockPos a, BlockPos b, Block block) {
        for (BlockPos pos : BlockPos.m_121940_(a, b)) level.m_7731_(pos, block.m_49966_(), 3);
    }

    private static void biome(ServerLevel level, int x1, int z1, int x2, int z2, Biome biome) {
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) level.setBiome(x, z, biome);
    }

    private void inventory() {
        Inventory inventory = player.m_150109_();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (stack.m_41619_()) continue;
            Log.print("[inv] " + slot + ": " + stack.m_41613_() + " " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + (stack.m_41782_() ? " " + stack.m_41783_() : ""));
        }
    }

    private void entities(ServerLevel level) {
        for (Entity entity : level.m_8583_()) {
            if (entity.m_213877_()) continue;
            String type = entity instanceof ServerPlayer ? "player" : String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()));
            Log.print(String.format("[entity] %s at %.2f %.2f %.2f %s", type, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity.m_20240_(new CompoundTag())));
        }
    }

    private void suggest(String line) {
        var dispatcher = server.m_129892_().m_82094_();
        String input = line.startsWith("/") ? line.substring(1) : line;
        List<Suggestion> list = dispatcher.getCompletionSuggestions(dispatcher.parse(input, source())).join().getList();
        Log.print("[suggest] " + list.stream().map(Suggestion::getText).collect(Collectors.joining(" ")));
    }
}
