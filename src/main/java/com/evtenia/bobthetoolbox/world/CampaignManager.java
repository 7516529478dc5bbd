/*
 * Runs a staged story in the Overworld on top of one saved CampaignData object. Forge event
 * handlers and a per-tick switch in tickCampaign move data.stage forward. Along the way they spawn
 * and track one Bob entity and one visitor, play voice sounds, hand out tagged build materials and
 * send HUD text to every player. setStage always resets data.ticks to 0 and tickCampaign
 * increments it before dispatching, so most stage handlers act when ticks reaches a fixed number.
 * Block place and break events count build progress through an item tag and a list of placed
 * positions, and completeTask then picks the next dialogue stage. Visitor stages run countdown,
 * search, then found or chase, and end in finishVisit; the public command methods set stages,
 * counts and spawns directly.
 */
package com.evtenia.bobthetoolbox.world;

import com.mojang.datafixers.util.Pair;
import com.evtenia.bobthetoolbox.BobTheToolbox;
import com.evtenia.bobthetoolbox.entity.BobEntity;
import com.evtenia.bobthetoolbox.entity.VisitorEntity;
import com.evtenia.bobthetoolbox.network.ModNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundSetChunkCacheRadiusPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class CampaignManager {
    /**
     * Key of the string entry written into an item's tag. Its value is a stage name, and a stack
     * counts as tagged only when that value equals the name of the current build stage.
     */
    private static final String TASK_TAG = "BobTask";
    /**
     * Players who have already received the credits message since their last logout. playerLogout
     * removes them, so the message is sent again on every new login while the server runs; the set
     * is kept in memory only.
     */
    private static final Set<UUID> CREDITED_PLAYERS = new HashSet<>();
    /**
     * Right-click records made by rememberTaskItem, keyed by player UUID. blockPlaced consumes
     * them, and serverTick drops any entry older than two server ticks.
     */
    private static final Map<UUID, PendingTaskPlacement> PENDING_TASK_PLACEMENTS = new HashMap<>();

    /**
     * Lengths in server ticks of the voice lines passed to speak, which keeps Bob talking for that
     * long. Several stage handlers schedule the next line at the sum of earlier lengths, so
     * changing one value can shift a whole chain.
     */
    private static final int HELLO_SEQUENCE_TICKS = 80;
    private static final int INVENTORY_TICKS = 124;
    private static final int LETS_GET_STARTED_TICKS = 170;
    private static final int VERY_GOOD_TICKS = 34;
    private static final int LESSON_1_TICKS = 212;
    private static final int BOB_1_TICKS = 139;
    private static final int BOB_2_TICKS = 171;
    private static final int TASK_DONE_2_TICKS = 207;
    private static final int INSTRUCTIONS_TICKS = 319;
    private static final int GATHER_RESOURCES_TICKS = 169;
    private static final int BOB_ALARM_TICKS = 39;
    private static final int BOB_ALARM_2_TICKS = 206;
    private static final int CONGRATULATIONS_1_TICKS = 222;
    private static final int LESSON_2_TICKS = 278;
    private static final int WELL_DONE_TICKS = 238;
    private static final int CRAWLSPACES_TICKS = 471;
    private static final int BOB_3_TICKS = 422;
    private static final int VISITATION_COMING_TICKS = 197;
    private static final int CONGRATULATIONS_2_TICKS = 225;
    private static final int TWO_THOUSAND_TICKS = 277;
    private static final int LESSON_FINISHED_TICKS = 309;
    private static final int ZERO_MINUTES_TICKS = 219;
    private static final int FINAL_VISITATION_TICKS = 303;

    private static final int MORE_BLOCKS_TICKS = 235;
    private static final int VERY_GOOD_2_TICKS = 619;
    private static final int I_KNOW_TICKS = 160;
    private static final int ALL_TREEHOUSES_TICKS = 504;
    private static final int EXCELLENT_JOB_TICKS = 109;

    /**
     * Interval at which the chase sound is replayed. tickChase only checks ticks between 1 and
     * 299, so within a 300-tick chase it replays only at tick 176.
     */
    private static final int CHASE_SOUND_TICKS = 176;
    /**
     * Search length in server ticks; at 20 ticks per second, 532 ticks is about 26.6 seconds.
     */
    private static final int SEARCH_DURATION_TICKS = 532;
    /**
     * The same length in milliseconds, 532 × 50 = 26600 ms. tickSearch fails a search only after
     * both this wall-clock span and the game-time deadline have passed.
     */
    private static final long SEARCH_MINIMUM_MILLIS = SEARCH_DURATION_TICKS * 50L;
    /**
     * Once 49 or fewer search ticks remain, tickSearch plays the countdown-zero sound once and
     * moves the earliest real-time failure to at least 2500 ms later.
     */
    private static final int COUNTDOWN_ZERO_TICKS = 49;
    private static final long COUNTDOWN_ZERO_MILLIS = 2500L;
    /**
     * armSearchTimer writes this value into data.searchTimerVersion. tickSearch re-arms any
     * running search whose stored value differs, including the 0 that clearSearchTimer writes.
     */
    private static final int SEARCH_TIMER_VERSION = 2;

    /**
     * Radius in blocks of the ring searched for the first Bob spawn around a player.
     */
    private static final int INITIAL_BOB_DISTANCE = 20;
    /**
     * Stage-tick interval at which tickHelloWait checks whether any player can see the first Bob,
     * moving him if none can.
     */
    private static final int INITIAL_BOB_RESCUE_INTERVAL = 300;
    /**
     * Block range of that visibility check; it is compared squared, so 32 × 32 = 1024.
     */
    private static final double INITIAL_BOB_DISCOVERY_RANGE = 32.0;

    private CampaignManager() {
    }

    /**
     * Handles a player joining a level. Credits come first for every joining server player, while
     * the story logic runs only in ServerLevel.f_46428_. A NEW campaign starts the hello stage
     * around the joiner, and a waiting first Bob may be moved toward a lone joiner. In any other
     * stage where stageNeedsBob holds, a Bob is ensured. The HUD is then resent to the whole
     * level.
     */
    @SubscribeEvent
    public static void playerJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel joinedLevel)) {
            return;
        }

        // add returns true only when the UUID was not yet present, so the credits line, the
        // credits sound and the blank ClientStatePacket go out once per login.
        if (CREDITED_PLAYERS.add(player.m_20148_())) {
            sendCredits(player);
            play(player, "mod_credits");
            ModNetwork.send(player, new ModNetwork.ClientStatePacket("", 0xFFFFFF, 0, false));
        }

        // Levels other than ServerLevel.f_46428_ stop here, after the credits, so other levels
        // never touch CampaignData.
        if (joinedLevel.m_46472_() != ServerLevel.f_46428_) {
            return;
        }

        CampaignData data = CampaignData.get(joinedLevel);
        if (data.stage == CampaignData.Stage.NEW) {
            beginInitialStory(joinedLevel, data, player);
        } else if (data.stage == CampaignData.Stage.HELLO_WAIT && isFirstActivePlayer(joinedLevel, player)) {
            keepInitialBobDiscoverable(joinedLevel, data, player);
        } else if (stageNeedsBob(data.stage) && !joinedLevel.m_46462_()) {
            ensureBob(joinedLevel);
        }
        sync(joinedLevel, data);
    }

    /**
     * Builds a single chat line from fixed text and three styled, clickable components that each
     * open a link, and sends it only to the given player.
     */
    private static void sendCredits(ServerPlayer player) {
        MutableComponent firstAuthor = Component.m_237113_("Author One").m_130948_(Style.f_131099_
                .m_131140_(ChatFormatting.RED)
                .m_131142_(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://author-one.example")));
        MutableComponent secondAuthor = Component.m_237113_("Author Two").m_130948_(Style.f_131099_
                .m_131140_(ChatFormatting.GREEN)
                .m_131142_(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://author-two.example")));
        MutableComponent discord = Component.m_237113_("https://community.example/invite").m_130948_(Style.f_131099_
                .m_131140_(ChatFormatting.AQUA)
                .m_131162_(true)
                .m_131142_(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://community.example/invite")));

        player.m_213846_(Component.m_237113_("Made by ")
                .m_7220_(firstAuthor)
                .m_130946_(" and ")
                .m_7220_(secondAuthor)
                .m_130946_(". JOIN THE DISCORD SERVER: ")
                .m_7220_(discord));
    }

    @SubscribeEvent
    public static void playerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            CREDITED_PLAYERS.remove(player.m_20148_());
            PENDING_TASK_PLACEMENTS.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void playerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.isEndConquered()) {
            return;
        }
        ServerLevel level = player.m_284548_();
        if (level.m_46472_() != ServerLevel.f_46428_) {
            return;
        }
        CampaignData data = CampaignData.get(level);
        // A null taskOwner means nobody holds the task yet, so any respawning player may take it
        // over; otherwise only the current owner is refilled. Passing true as automatic suppresses
        // the chat note.
        if (isBuildTask(data.stage) && (data.taskOwner == null || data.taskOwner.equals(player.m_20148_()))) {
            recoverTaskMaterials(level, data, player, true);
        }
    }

    @SubscribeEvent
    public static void itemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel level = player.m_284548_();
        if (level.m_46472_() != ServerLevel.f_46428_) return;
        CampaignData data = CampaignData.get(level);
        if (!isBuildTask(data.stage)) return;
        String taskToken = data.stage.name();
        // A single matching slot is enough; the loop returns right after tagging, so the result is
        // tagged once whatever the other slots hold.
        for (int slot = 0; slot < event.getInventory().m_6643_(); slot++) {
            if (hasTaskToken(event.getInventory().m_8020_(slot), taskToken)) {
                event.getCrafting().m_41784_().m_128359_(TASK_TAG, taskToken);
                return;
            }
        }
    }

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        // Each tick fires the event twice; only the END phase is used, so the campaign advances
        // once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        int serverTick = server.m_129921_();
        // Entries more than two ticks old are dropped; consumePendingTaskPlacement accepts at most
        // one tick of age, so older records could never match anyway.
        PENDING_TASK_PLACEMENTS.entrySet().removeIf(entry -> serverTick - entry.getValue().serverTick() > 2);
        ServerLevel level = server.m_129783_();
        // With no such level, nothing advances and no CampaignData is loaded.
        if (level == null) return;
        CampaignData data = CampaignData.get(level);
        tickCampaign(level, data);
    }

    /**
     * Advances the campaign by one tick. It counts stage ticks, runs the timers, records sleeping,
     * dispatches to the handler of the current stage, then applies the Bob presence and visual
     * rules and resends the HUD periodically.
     */
    private static void tickCampaign(ServerLevel level, CampaignData data) {
        // Incremented before dispatch. After setStage writes 0, the next handler call sees 1, so a
        // check such as ticks == 40 fires 40 server ticks after the stage began.
        data.ticks++;
        updatePersistentTimers(level, data);

        // slept becomes true as soon as any player passes m_5803_(). Only finishVisit for visit 2
        // and commandReset clear it, and tickVisitTwoReward reads it.
        if (level.m_6907_().stream().anyMatch(LivingEntity::m_5803_)) {
            data.slept = true;
        }

        switch (data.stage) {
            case NEW -> {
                // The NEW stage can also be left from here, anchored on a random active player, if
                // no join event has started the story yet.
                ServerPlayer anchor = randomPlayer(level);
                if (anchor != null) beginInitialStory(level, data, anchor);
            }
            case HELLO_WAIT -> tickHelloWait(level, data);
            case HELLO_SEQUENCE -> tickHelloSequence(level, data);
            case CARRIED -> tickCarried(level, data);
            case PLACED_START -> tickPlacedStart(level, data);
            case OAK_50_COMPLETE -> tickOakComplete(level, data);
            case SPRUCE_COMPLETE_WAIT -> tickSpruceComplete(level, data);
            case SPRUCE_DIALOGUE -> tickSpruceDialogue(level, data);
            case GATHER_LOGS -> tickGatherResources(level, data);
            case VISIT_1_WARNING -> tickVisitOneWarning(level, data);
            case VISIT_1_COUNTDOWN, VISIT_2_COUNTDOWN, LOOP_COUNTDOWN -> tickCountdown(level, data);
            case VISIT_1_SEARCH, VISIT_2_SEARCH, VISIT_3_SEARCH, LOOP_SEARCH -> tickSearch(level, data);
            case VISIT_1_FOUND, VISIT_2_FOUND, VISIT_3_FOUND, LOOP_FOUND -> tickFound(level, data);
            case VISIT_1_CHASE, VISIT_2_CHASE, VISIT_3_CHASE, LOOP_CHASE -> tickChase(level, data);
            case VISIT_1_REWARD -> tickVisitOneReward(level, data);
            case WAIT_DAY_1 -> tickWaitForFirstDay(level, data);
            case LESSON_2 -> tickLessonTwo(level, data);
            case OAK_500_COMPLETE -> tickOakFiveHundredComplete(level, data);
            case CRAWLSPACE_DIALOGUE -> tickCrawlspaceDialogue(level, data);
            case CRAWLSPACE_COMPLETE -> tickCrawlspaceComplete(level, data);
            case BASEMENT_DIALOGUE -> tickBasementDialogue(level, data);
            case VISIT_2_WARNING -> tickVisitTwoWarning(level, data);
            case VISIT_2_REWARD -> tickVisitTwoReward(level, data);
            case WAIT_DAY_2 -> tickWaitForSecondDay(level, data);
            case WAIT_2000_APPROACH -> tickWaitForTwoThousand(level, data);
            case OAK_2000_COMPLETE -> tickTwoThousandComplete(level, data);
            case JUNGLE_ARRIVAL -> tickJungleArrival(level, data);
            case JUNGLE_200_COMPLETE -> tickJungleTwoHundredComplete(level, data);
            case JUNGLE_300_DIALOGUE -> tickJungleThreeHundredDialogue(level, data);
            case JUNGLE_300_COMPLETE -> tickJungleThreeHundredComplete(level, data);
            case OBSIDIAN_DIALOGUE -> tickObsidianDialogue(level, data);
            case OBSIDIAN_COMPLETE -> tickObsidianComplete(level, data);
            case LOOP_WARNING -> tickFirstLoopWarning(level, data);
            case LOOP_WARNING_REPEAT -> tickRepeatedLoopWarning(level, data);
            case LOOP_BETWEEN -> tickBetweenLoops(level, data);
            // Stages without a handler here, such as PICKUP_READY, stay unchanged until an event
            // handler or a command sets a new stage.
            default -> {
            }
        }

        // Run after the stage handler, so a stage set during this tick already decides whether Bob
        // stays and which flags he shows.
        manageNightPresence(level, data);
        applyBobVisualState(level, data);
        // Every 20 ticks the HUD is resent for stages whose text shows a live count or countdown;
        // for example the countdown line moves from "3 MINUTES" to "2 MINUTES" this way.
        if (data.ticks % 20 == 0 && (isBuildTask(data.stage) || data.stage == CampaignData.Stage.GATHER_LOGS || isCountdown(data.stage))) {
            sync(level, data);
        }
        // m_77762_() is called on data every tick, whether or not anything changed.
        data.m_77762_();
    }

    /**
     * Counts down three timers, one step per tick. errorTicks and hudTicks resync only on the tick
     * they reach zero. So after failCrawlspace sets errorTicks to 100, the red message stays for
     * 100 ticks. After completeTask sets hudTicks to 120, the finished count stays for 120 ticks
     * before hudActive is switched off.
     */
    private static void updatePersistentTimers(ServerLevel level, CampaignData data) {
        if (data.talkingTicks > 0) data.talkingTicks--;
        if (data.errorTicks > 0 && --data.errorTicks == 0) sync(level, data);
        if (data.hudTicks > 0 && --data.hudTicks == 0) {
            data.hudActive = false;
            sync(level, data);
        }
    }

    private static void beginInitialStory(ServerLevel level, CampaignData data, ServerPlayer anchor) {
        // Sets HELLO_WAIT and places the first Bob around the anchor player; relocateInitialBob
        // resets ticks again after the spawn.
        setStage(data, CampaignData.Stage.HELLO_WAIT);
        relocateInitialBob(level, data, anchor);
    }

    private static boolean isFirstActivePlayer(ServerLevel level, ServerPlayer joinedPlayer) {
        // True when no player other than the joiner has m_5833_() false, so spectators do not
        // count as already being in the world.
        return level.m_6907_().stream().noneMatch(player -> player != joinedPlayer && !player.m_5833_());
    }

    /**
     * Leaves the first Bob in place only if he exists, the joiner is within 6 blocks and the
     * joiner has a clear line to him; any other case respawns him in view of the joiner.
     */
    private static void keepInitialBobDiscoverable(ServerLevel level, CampaignData data, ServerPlayer anchor) {
        BobEntity bob = getBob(level, data);
        // Compared with 36.0, the square of 6, as with the squared range in
        // isInitialBobDiscoverable. When bob is null this is false and the || below
        // short-circuits, so hasClearView is never given a null Bob.
        boolean playerIsAlreadyApproaching = bob != null && anchor.m_20280_(bob) <= 36.0;
        if (!playerIsAlreadyApproaching || !hasClearView(level, anchor, bob.m_20183_())) {
            relocateInitialBob(level, data, anchor);
        }
    }

    /**
     * Removing the old Bob first keeps only one tracked. ticks goes back to 0, so tickHelloWait's
     * 20-tick grace and its 300-tick visibility check both restart from the new spawn.
     */
    private static void relocateInitialBob(ServerLevel level, CampaignData data, ServerPlayer anchor) {
        removeBob(level, data);
        spawnInitialBob(level, anchor);
        data.ticks = 0;
        data.m_77762_();
    }

    /**
     * True when at least one player whose m_5833_() is false is within 32 blocks and has an
     * unblocked ray to Bob; an empty player list gives false.
     */
    private static boolean isInitialBobDiscoverable(ServerLevel level, BobEntity bob) {
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_5833_() || player.m_20280_(bob) > INITIAL_BOB_DISCOVERY_RANGE * INITIAL_BOB_DISCOVERY_RANGE) {
                continue;
            }
            if (hasClearView(level, player, bob.m_20183_())) return true;
        }
        return false;
    }

    private static void tickHelloWait(ServerLevel level, CampaignData data) {
        // Waits for a player to approach the first Bob. A missing Bob is respawned. Every 300
        // ticks a Bob that no player can see is moved near a random player. Once a player is
        // within 5 blocks after the first 20 ticks, the greeting starts.
        BobEntity bob = getBob(level, data);
        if (bob == null) bob = ensureBob(level);

        // The modulo check hits at ticks 300, 600 and so on; because a relocation resets ticks to
        // 0, the next check comes another 300 ticks after each move.
        if (bob != null && data.ticks % INITIAL_BOB_RESCUE_INTERVAL == 0 && !isInitialBobDiscoverable(level, bob)) {
            ServerPlayer anchor = randomPlayer(level);
            if (anchor != null) {
                relocateInitialBob(level, data, anchor);
                bob = getBob(level, data);
            }
        }

        // The greeting needs more than 20 stage ticks and a player whose m_5833_() is false within
        // 5 blocks of Bob's block centre.
        if (bob != null && data.ticks > 20 && nearest(level, bob.m_20183_(), 5.0D) != null) {
            setStage(data, CampaignData.Stage.HELLO_SEQUENCE);
            speak(level, data, "hellothere", HELLO_SEQUENCE_TICKS);
        }
    }

    /**
     * Timed greeting. hellothere was started by the caller at tick 0, inventorybob starts at tick
     * 80 and PICKUP_READY follows at tick 120. inventorybob keeps talkingTicks up for 124 ticks,
     * so interactBob refuses pickup for roughly 84 more ticks after PICKUP_READY begins.
     */
    private static void tickHelloSequence(ServerLevel level, CampaignData data) {
        if (data.ticks == HELLO_SEQUENCE_TICKS) {
            stopAll(level, "hellothere");
            speak(level, data, "inventorybob", INVENTORY_TICKS);
        }
        if (data.ticks == 120) {
            setStage(data, CampaignData.Stage.PICKUP_READY);
        }
    }

    private static void tickCarried(ServerLevel level, CampaignData data) {
        // This acts only once m_46462_() is true. Every Bob item is taken from all players in the
        // level, and the stage returns to the one saved at pickup, or to PICKUP_READY if none was
        // saved. Before the first visit no night removal brings him back by day, so he is spawned
        // again at once.
        if (!level.m_46462_()) return;
        for (ServerPlayer player : level.m_6907_()) {
            removeBobItem(player);
        }
        data.bobId = null;
        data.bobPos = Long.MIN_VALUE;
        setStage(data, data.carriedStage == null ? CampaignData.Stage.PICKUP_READY : data.carriedStage);
        data.carriedStage = null;
        if (!storyHasReachedFirstVisit(data.stage)) ensureBob(level);
        sync(level, data);
    }

    /**
     * Opening task after the first placement. Fifty tagged oak items (Items.f_42647_) are handed
     * out at tick 40 and the OAK_50 counter starts at tick 190. Until then the stage is not a
     * build task, so blockPlaced ignores placements made from those items.
     */
    private static void tickPlacedStart(ServerLevel level, CampaignData data) {
        BobEntity bob = ensureBob(level);
        if (bob == null) return;

        if (data.ticks == 40) {
            // Bob's position is the source used to pick the nearest recipient within 256 blocks;
            // the 50 credits limit how many placements can count.
            giveTaskMaterials(level, data, bob.m_20183_(), CampaignData.Stage.OAK_50, List.of(new ItemStack(Items.f_42647_, 50)), 50);
        }
        if (data.ticks == 190) {
            startTask(level, data, CampaignData.Stage.OAK_50, 50, "");
            playAll(level, "placeblocks_start");
        }
    }

    /**
     * Fixed dialogue chain after the first task. verygood runs from 80 to 114 and lesson1 from 114
     * to 326. After a 60-tick pause bob1 runs from 386 to 525, and after another 60 bob2 starts at
     * 585. The spruce task begins at 625, while bob2 is still playing.
     */
    private static void tickOakComplete(ServerLevel level, CampaignData data) {
        if (data.ticks == 80) speak(level, data, "verygood", VERY_GOOD_TICKS);
        if (data.ticks == 114) speak(level, data, "lesson1", LESSON_1_TICKS);

        // 386 = 114 + LESSON_1_TICKS (212) + 60.
        int bobOneAt = 386;
        if (data.ticks == bobOneAt) speak(level, data, "bob1", BOB_1_TICKS);
        // 386 + BOB_1_TICKS (139) + 60 = 585.
        int bobTwoAt = bobOneAt + BOB_1_TICKS + 60;
        if (data.ticks == bobTwoAt) speak(level, data, "bob2", BOB_2_TICKS);

        if (data.ticks == bobTwoAt + 40) {
            BobEntity bob = ensureBob(level);
            if (bob == null) return;
            giveTaskMaterials(level, data, bob.m_20183_(), CampaignData.Stage.SPRUCE_50, List.of(new ItemStack(Items.f_42700_, 50)), 50);
            startTask(level, data, CampaignData.Stage.SPRUCE_50, 50, "");
            playAll(level, "placeblocks_start");
        }
    }

    private static void tickSpruceComplete(ServerLevel level, CampaignData data) {
        // Waits without a time limit until a player is within 5 blocks of Bob; if Bob is missing
        // the stage does not advance.
        BobEntity bob = getBob(level, data);
        if (bob != null && nearest(level, bob.m_20183_(), 5.0D) != null) {
            startSpruceDialogue(level, data);
        }
    }

    /**
     * Shared by tickSpruceComplete and the "spruce_dialogue" command; setStage resets ticks, so
     * tickSpruceDialogue's timing starts here.
     */
    private static void startSpruceDialogue(ServerLevel level, CampaignData data) {
        setStage(data, CampaignData.Stage.SPRUCE_DIALOGUE);
        speak(level, data, "taskdone2", TASK_DONE_2_TICKS);
    }

    private static void tickSpruceDialogue(ServerLevel level, CampaignData data) {
        // taskdone2 runs 207 ticks, so instructions start at 227. The start sound plays 80 ticks
        // before instructions end, at 466, and gathering starts at 546.
        int instructionsAt = TASK_DONE_2_TICKS + 20;
        if (data.ticks == instructionsAt) speak(level, data, "instructions", INSTRUCTIONS_TICKS);
        if (data.ticks == instructionsAt + INSTRUCTIONS_TICKS - 80) playAll(level, "placeblocks_start");
        // At 546 the gather goal begins: count 0, target 10, and the progress HUD switched off so
        // sync shows the gather text instead of a block count.
        if (data.ticks == instructionsAt + INSTRUCTIONS_TICKS) {
            speak(level, data, "gatheryourresources", GATHER_RESOURCES_TICKS);
            setStage(data, CampaignData.Stage.GATHER_LOGS);
            data.count = 0;
            data.target = 10;
            data.hudActive = false;
            sync(level, data);
        }
    }

    private static void tickGatherResources(ServerLevel level, CampaignData data) {
        // Leaves gathering only when blockBroken has counted 10 logs and a player stands within 5
        // blocks of Bob; the HUD is turned off first so sync clears the gather text.
        BobEntity bob = getBob(level, data);
        if (data.count >= 10 && bob != null && nearest(level, bob.m_20183_(), 5.0D) != null) {
            data.hudActive = false;
            setStage(data, CampaignData.Stage.VISIT_1_WARNING);
            sync(level, data);
            speak(level, data, "bobalarm", 40);
        }
    }

    /**
     * bobalarm plays from 0 to 40 and bobalarm2 from 40 to 246. The countdown stage begins at 120
     * while bobalarm2 is still playing. tickCountdown then replays bobalarm at its own tick 126,
     * which is 120 + 126 = 246 ticks after the warning began, right as bobalarm2 ends.
     */
    private static void tickVisitOneWarning(ServerLevel level, CampaignData data) {
        if (data.ticks == 40) speak(level, data, "bobalarm2", BOB_ALARM_2_TICKS);
        if (data.ticks == 120) {
            setStage(data, CampaignData.Stage.VISIT_1_COUNTDOWN);
            // 6000 ticks, at 20 per second, gives five minutes; sync turns this into "5 MINUTES".
            data.visitTicks = 6000;
            sync(level, data);
        }
    }

    /**
     * Decrements visitTicks once per tick and starts the search on the tick it reaches 0; a value
     * already at or below 0 starts it at once. visitNumber maps VISIT_1 and VISIT_2 countdowns to
     * 1 and 2 and LOOP_COUNTDOWN to 4.
     */
    private static void tickCountdown(ServerLevel level, CampaignData data) {
        if (data.stage == CampaignData.Stage.VISIT_1_COUNTDOWN && data.ticks == 126) {
            speak(level, data, "bobalarm", 40);
        }
        if (data.visitTicks > 0) data.visitTicks--;
        if (data.visitTicks <= 0) startSearch(level, data, visitNumber(data.stage));
    }

    /**
     * Runs a hide-and-seek round. It keeps a hiding visitor present and counts down two timers,
     * game ticks and wall-clock milliseconds. The first qualifying player that finds the visitor
     * ends the round as found. When both timers have run out, the round turns into a chase.
     */
    private static void tickSearch(ServerLevel level, CampaignData data) {
        VisitorEntity visitor = getVisitor(level, data);
        // Without a visitor the timer is cleared and the HUD value held at the full length, so a
        // round never runs down before its visitor exists.
        if (visitor == null) {
            clearSearchTimer(data);
            data.visitTicks = SEARCH_DURATION_TICKS;
            // Respawning is tried only on ticks divisible by 20, at most once a second while the
            // visitor stays missing.
            if (data.ticks % 20 != 0) {
                data.m_77762_();
                return;
            }
            int visit = visitNumber(data.stage);
            visitor = spawnVisitor(level, data, visit, true);
            if (visitor == null) {
                data.m_77762_();
                return;
            }
            // The timer is armed only after a successful spawn, so a visitor that took several
            // attempts still gets the full 532 ticks.
            armSearchTimer(level, data);
            playSearchCountdown(level, visit);
        }

        // A stored version other than SEARCH_TIMER_VERSION, including the 0 left by
        // clearSearchTimer, gets a fresh deadline and restarts the countdown sound.
        if (data.searchTimerVersion != SEARCH_TIMER_VERSION) {
            armSearchTimer(level, data);
            playSearchCountdown(level, visitNumber(data.stage));
        }
        if (!visitor.isHiding()) visitor.setHiding(true);
        // The position is saved each tick so getVisitor can load that spot through m_46745_ if the
        // entity lookup fails.
        data.visitorPos = visitor.m_20183_().m_121878_();
        // Remaining time comes from m_46467_() game time. It is clamped at 0 and capped to int
        // range before being stored in visitTicks.
        long remainingTicks = Math.max(0L, data.searchDeadlineTick - level.m_46467_());
        data.visitTicks = (int)Math.min(Integer.MAX_VALUE, remainingTicks);
        // With a deadline at T + 532, the zero sound plays at game time T + 483, when 49 ticks are
        // left. The real-time floor then becomes at least now + 2500 ms, so failure waits for both
        // the deadline and those 2.5 seconds.
        if (!data.searchZeroSoundPlayed && remainingTicks <= COUNTDOWN_ZERO_TICKS) {
            data.searchZeroSoundPlayed = true;
            data.searchEarliestAttackMillis = Math.max(data.searchEarliestAttackMillis, System.currentTimeMillis() + COUNTDOWN_ZERO_MILLIS);
            playAll(level, "countdown0");
            data.m_77762_();
        }

        // A player whose m_5833_() is false finds the visitor within 12.25, the square of 3.5
        // blocks, if m_142582_ passes for the visitor. A crawlspace visitor is also found within
        // 4.0, the square of 2 blocks, even when that check fails. The first player in list order
        // to qualify becomes the finder.
        for (ServerPlayer player : level.m_6907_()) {
            double distance = player.m_20280_(visitor);
            boolean discoveredCrawlspace = visitor.isCrawlspace() && distance <= 4.0D;
            if (!player.m_5833_() && distance <= 12.25D && (player.m_142582_(visitor) || discoveredCrawlspace)) {
                foundVisitor(level, data, visitor, player);
                return;
            }
        }

        // Both limits must pass. If game time reaches the deadline after only 20 seconds of wall
        // time, failure waits until the 26.6-second floor, or the later zero-sound floor.
        boolean tickTimerFinished = level.m_46467_() >= data.searchDeadlineTick;
        boolean realTimerFinished = System.currentTimeMillis() >= data.searchEarliestAttackMillis;
        if (tickTimerFinished && realTimerFinished) failSearch(level, data);
    }

    private static void tickFound(ServerLevel level, CampaignData data) {
        // Waits 100 ticks after the find, then plays the success sound and ends the visit as
        // found.
        if (data.ticks >= 100) {
            playAll(level, "success");
            finishVisit(level, data, true);
        }
    }

    /**
     * Chase phase lasting 300 ticks. A missing visitor is respawned unhidden. The chase sound
     * replays at tick 176. The view-distance packet is sent at ticks 60, 120, 180 and 240 and
     * again at 40, 100, 160, 220 and 280. At 300 the view distance is sent once more and the visit
     * ends as not found.
     */
    private static void tickChase(ServerLevel level, CampaignData data) {
        VisitorEntity visitor = getVisitor(level, data);
        if (visitor == null && data.ticks < 300) {
            spawnVisitor(level, data, visitNumber(data.stage), false);
            visitor = getVisitor(level, data);
            if (visitor != null) visitor.setHiding(false);
        }

        if (data.ticks > 0 && data.ticks < 300 && data.ticks % CHASE_SOUND_TICKS == 0) {
            playAll(level, "chase1");
        }

        if (data.ticks > 0 && data.ticks < 300 && data.ticks % 60 == 0) {
            startLagPulse(level);
        }
        if (data.ticks > 0 && data.ticks < 300 && data.ticks % 60 == 40) {
            restoreViewDistance(level);
        }

        // The >= check still ends the visit if the ticks == 300 call were skipped, for example
        // after commandSkip set the stage from another path.
        if (data.ticks >= 300) {
            restoreViewDistance(level);
            finishVisit(level, data, false);
        }
    }

    /**
     * After the first visit, the reward item Items.f_42503_ is given at tick 100 to the nearest
     * player or a random one. At 222 ticks, the length of the congratulations line, the story
     * waits with Bob removed if m_46462_() is true; otherwise lesson two starts.
     */
    private static void tickVisitOneReward(ServerLevel level, CampaignData data) {
        BobEntity bob = ensureBob(level);
        // ensureBob is called every tick here, so a Bob lost during the reward is put back before
        // the item is handed out.
        if (data.ticks == 100 && bob != null) giveNearest(level, bob.m_20183_(), new ItemStack(Items.f_42503_));
        if (data.ticks >= CONGRATULATIONS_1_TICKS) {
            if (level.m_46462_()) {
                removeBob(level, data);
                setStage(data, CampaignData.Stage.WAIT_DAY_1);
            } else {
                beginLessonTwo(level, data);
            }
        }
    }

    private static void tickWaitForFirstDay(ServerLevel level, CampaignData data) {
        // The 20-tick wait stops the stage from leaving on the same tick it was entered when
        // m_46462_() flips.
        if (!level.m_46462_() && data.ticks > 20) beginLessonTwo(level, data);
    }

    /**
     * Replaces Bob with one 10 blocks from a random active player at a random angle and enters
     * LESSON_2. The lesson2 line plays only if that spawn worked, but the stage changes either
     * way; tickLessonTwo then uses ensureBob at tick 278.
     */
    private static void beginLessonTwo(ServerLevel level, CampaignData data) {
        removeBob(level, data);
        ServerPlayer anchor = randomPlayer(level);
        BobEntity bob = anchor == null ? null : spawnBobRandom(level, anchor, 10);
        setStage(data, CampaignData.Stage.LESSON_2);
        if (bob != null) speak(level, data, "lesson2", LESSON_2_TICKS);
    }

    private static void tickLessonTwo(ServerLevel level, CampaignData data) {
        // 278 is LESSON_2_TICKS, so the 500-block task starts as the lesson line ends.
        if (data.ticks == LESSON_2_TICKS) {
            BobEntity bob = ensureBob(level);
            if (bob == null) return;
            giveTaskMaterials(level, data, bob.m_20183_(), CampaignData.Stage.OAK_500, List.of(new ItemStack(Items.f_42647_, 500)), 500);
            startTask(level, data, CampaignData.Stage.OAK_500, 500, "");
        }
    }

    private static void tickOakFiveHundredComplete(ServerLevel level, CampaignData data) {
        // Waits at least 140 ticks, the same number completeTask set for hudTicks, and for a
        // player within 5 blocks of Bob before the crawlspace dialogue.
        BobEntity bob = getBob(level, data);
        if (data.ticks >= 140 && bob != null && nearest(level, bob.m_20183_(), 5.0D) != null) {
            setStage(data, CampaignData.Stage.CRAWLSPACE_DIALOGUE);
            speak(level, data, "welldone", WELL_DONE_TICKS);
        }
    }

    /**
     * welldone runs from 0 to 238 and crawlspaces from 238 to 709. The materials and task arrive
     * at 618, while crawlspaces is still playing.
     */
    private static void tickCrawlspaceDialogue(ServerLevel level, CampaignData data) {
        if (data.ticks == WELL_DONE_TICKS) speak(level, data, "crawlspaces", CRAWLSPACES_TICKS);
        if (data.ticks == 618) {
            BobEntity bob = ensureBob(level);
            if (bob == null) return;
            // 5 of Items.f_42056_ plus 64 of Items.f_42647_ give 69 items for a target of 65
            // placements; the prefix is shown before the count on the HUD.
            giveTaskMaterials(level, data, bob.m_20183_(), CampaignData.Stage.CRAWLSPACE_65, List.of(new ItemStack(Items.f_42056_, 5), new ItemStack(Items.f_42647_, 64)), 65);
            startTask(level, data, CampaignData.Stage.CRAWLSPACE_65, 65, "BUILD CRAWL SPACE\n");
        }
    }

    private static void tickCrawlspaceComplete(ServerLevel level, CampaignData data) {
        // Needs 80 ticks and a player within 5 blocks of Bob before the basement dialogue.
        BobEntity bob = getBob(level, data);
        if (data.ticks >= 80 && bob != null && nearest(level, bob.m_20183_(), 5.0D) != null) {
            setStage(data, CampaignData.Stage.BASEMENT_DIALOGUE);
            speak(level, data, "bob3", BOB_3_TICKS);
        }
    }

    private static void tickBasementDialogue(ServerLevel level, CampaignData data) {
        // The basement task starts at 360, during bob3's 422 ticks; 128 + 128 items match the
        // target of 256.
        if (data.ticks == 360) {
            BobEntity bob = ensureBob(level);
            if (bob == null) return;
            giveTaskMaterials(level, data, bob.m_20183_(), CampaignData.Stage.BASEMENT_256, List.of(new ItemStack(Items.f_41994_, 128), new ItemStack(Items.f_41878_, 128)), 256);
            startTask(level, data, CampaignData.Stage.BASEMENT_256, 256, "BUILD BASEMENT\n");
        }
    }

    /**
     * Entered from completeTask for BASEMENT_256 and from the "visit2_warning" command. The HUD is
     * switched off and resent, so no block count stays on screen before the countdown.
     */
    private static void beginVisitTwoWarning(ServerLevel level, CampaignData data) {
        setStage(data, CampaignData.Stage.VISIT_2_WARNING);
        data.hudActive = false;
        sync(level, data);
        speak(level, data, "bobalarm", 40);
    }

    /**
     * bobalarm plays from 0 to 40, visitationcoming2 from 40 to 237 and bobalarm again from 237 to
     * 277. At 277 a 3600-tick countdown starts, which sync shows as "3 MINUTES".
     */
    private static void tickVisitTwoWarning(ServerLevel level, CampaignData data) {
        if (data.ticks == 40) {
            speak(level, data, "visitationcoming2", VISITATION_COMING_TICKS);
        }
        if (data.ticks == 237) {
            speak(level, data, "bobalarm", 40);
        }
        if (data.ticks == 277) {
            setStage(data, CampaignData.Stage.VISIT_2_COUNTDOWN);
            data.visitTicks = 3600;
            sync(level, data);
        }
    }

    /**
     * After the second visit, the reward item is given at tick 100, and once m_46462_() is false
     * at 225 ticks or later the second day begins. While m_46462_() stays true, Bob is removed at
     * tick 225. After 1200 ticks without sleeping he reappears behind a random player with the
     * congratulations line and ticks restart at 0. So he shows for 225 of every 1200 ticks until a
     * player sleeps.
     */
    private static void tickVisitTwoReward(ServerLevel level, CampaignData data) {
        BobEntity bob = getBob(level, data);
        if (data.ticks == 100 && bob != null) giveNearest(level, bob.m_20183_(), new ItemStack(Items.f_42503_));

        if (!level.m_46462_() && data.ticks >= CONGRATULATIONS_2_TICKS) {
            beginSecondDay(level, data);
            return;
        }

        if (level.m_46462_() && data.ticks == CONGRATULATIONS_2_TICKS) removeBob(level, data);

        if (data.ticks >= 1200 && !data.slept) {
            ServerPlayer anchor = randomPlayer(level);
            if (anchor != null) spawnBobBehind(level, anchor, 2);
            speak(level, data, "congratulations_bob2", CONGRATULATIONS_2_TICKS);
            data.ticks = 0;
        }
    }

    private static void tickWaitForSecondDay(ServerLevel level, CampaignData data) {
        // Leaves as soon as m_46462_() is false, with no minimum wait.
        if (!level.m_46462_()) beginSecondDay(level, data);
    }

    /**
     * Replaces Bob 10 blocks from a random active player and waits in WAIT_2000_APPROACH for
     * someone to walk up to him.
     */
    private static void beginSecondDay(ServerLevel level, CampaignData data) {
        removeBob(level, data);
        ServerPlayer anchor = randomPlayer(level);
        if (anchor != null) spawnBobRandom(level, anchor, 10);
        setStage(data, CampaignData.Stage.WAIT_2000_APPROACH);
    }

    /**
     * On approach the line, the 2000 tagged items and the task counter all start on the same tick.
     */
    private static void tickWaitForTwoThousand(ServerLevel level, CampaignData data) {
        BobEntity bob = getBob(level, data);
        if (bob != null && nearest(level, bob.m_20183_(), 5.0D) != null) {
            speak(level, data, "two_thousand_blocks", TWO_THOUSAND_TICKS);
            // giveItemAmount splits the 2000 items by stack limit; with a limit of 64 that is 31
            // full stacks and one of 16.
            giveTaskMaterials(level, data, bob.m_20183_(), CampaignData.Stage.OAK_2000, List.of(new ItemStack(Items.f_42647_, 2000)), 2000);
            startTask(level, data, CampaignData.Stage.OAK_2000, 2000, "");
        }
    }

    /**
     * Timed chain: lessonfinished runs 120 to 429, bobalarm 429 to 469,
     * zero_minutes_for_visitation 469 to 688 and bobalarm 688 to 728. At 728 the third search
     * starts directly, with no countdown stage.
     */
    private static void tickTwoThousandComplete(ServerLevel level, CampaignData data) {
        if (data.ticks == 120) speak(level, data, "lessonfinished", LESSON_FINISHED_TICKS);
        if (data.ticks == 429) speak(level, data, "bobalarm", 40);
        if (data.ticks == 469) speak(level, data, "zero_minutes_for_visitation", ZERO_MINUTES_TICKS);
        if (data.ticks == 688) {
            speak(level, data, "bobalarm", 40);
        }
        if (data.ticks == 728) startSearch(level, data, 3);
    }

    /**
     * After the jungle teleport, finalvisitation_completed plays for 303 ticks, then the stage
     * waits until tick 1200 for moreblocks. The JUNGLE_200 materials and counter follow 60 ticks
     * later.
     */
    private static void tickJungleArrival(ServerLevel level, CampaignData data) {
        if (data.ticks == 1200) speak(level, data, "moreblocks", MORE_BLOCKS_TICKS);
        if (data.ticks == 1200 + 60) {
            BobEntity bob = ensureBob(level);
            if (bob == null) return;
            // 188 of Items.f_42794_ and 12 of Items.f_42113_ sum to the target of 200.
            giveTaskMaterials(level, data, bob.m_20183_(), CampaignData.Stage.JUNGLE_200, List.of(new ItemStack(Items.f_42794_, 188), new ItemStack(Items.f_42113_, 12)), 200);
            startTask(level, data, CampaignData.Stage.JUNGLE_200, 200, "");
        }
    }

    private static void tickJungleTwoHundredComplete(ServerLevel level, CampaignData data) {
        // Waits at least 60 ticks, matching the 60 hudTicks set on completion, and for a player
        // within 5 blocks of Bob.
        BobEntity bob = getBob(level, data);
        if (data.ticks >= 60 && bob != null && nearest(level, bob.m_20183_(), 5.0D) != null) {
            setStage(data, CampaignData.Stage.JUNGLE_300_DIALOGUE);
            speak(level, data, "verygood2", VERY_GOOD_2_TICKS);
        }
    }

    private static void tickJungleThreeHundredDialogue(ServerLevel level, CampaignData data) {
        // The 300-block task starts at 540, before verygood2's 619 ticks are over.
        if (data.ticks == 540) {
            BobEntity bob = ensureBob(level);
            if (bob == null) return;
            giveTaskMaterials(level, data, bob.m_20183_(), CampaignData.Stage.JUNGLE_300, List.of(new ItemStack(Items.f_42794_, 300)), 300);
            startTask(level, data, CampaignData.Stage.JUNGLE_300, 300, "");
        }
    }

    /**
     * JUNGLE_300 completion already started a 40-tick bobalarm, so iknowyoucanhearme starts at 40
     * and alltreehouses follows at 200 together with the obsidian dialogue stage.
     */
    private static void tickJungleThreeHundredComplete(ServerLevel level, CampaignData data) {
        if (data.ticks == 40) speak(level, data, "iknowyoucanhearme", I_KNOW_TICKS);
        if (data.ticks == 40 + I_KNOW_TICKS) {
            setStage(data, CampaignData.Stage.OBSIDIAN_DIALOGUE);
            speak(level, data, "alltreehouses", ALL_TREEHOUSES_TICKS);
        }
    }

    private static void tickObsidianDialogue(ServerLevel level, CampaignData data) {
        if (data.ticks == 120) {
            BobEntity bob = ensureBob(level);
            if (bob == null) return;
            // The target of 64 equals the 64 Items.f_41999_; the 2 Items.f_41966_ and 1
            // Items.f_42341_ are extra items that do not count toward it.
            giveTaskMaterials(level, data, bob.m_20183_(), CampaignData.Stage.OBSIDIAN_64, List.of(new ItemStack(Items.f_41999_, 64), new ItemStack(Items.f_41966_, 2), new ItemStack(Items.f_42341_)), 64);
            startTask(level, data, CampaignData.Stage.OBSIDIAN_64, 64, "");
        }
    }

    private static void tickObsidianComplete(ServerLevel level, CampaignData data) {
        // Needs 140 ticks, matching the hudTicks set on completion, and a player within 5 blocks
        // before the repeating loop begins.
        BobEntity bob = getBob(level, data);
        if (data.ticks >= 140 && bob != null && nearest(level, bob.m_20183_(), 5.0D) != null) {
            setStage(data, CampaignData.Stage.LOOP_WARNING);
            speak(level, data, "excellentjob", EXCELLENT_JOB_TICKS);
        }
    }

    /**
     * excellentjob runs from 0 to 109, bobalarm from 109 to 149, visitationcoming2 from 149 to 346
     * and bobalarm again from 346 to 386. At 386 a 3600-tick loop countdown starts.
     */
    private static void tickFirstLoopWarning(ServerLevel level, CampaignData data) {
        if (data.ticks == EXCELLENT_JOB_TICKS) speak(level, data, "bobalarm", 40);
        if (data.ticks == EXCELLENT_JOB_TICKS + 40) speak(level, data, "visitationcoming2", VISITATION_COMING_TICKS);
        if (data.ticks == 346) {
            speak(level, data, "bobalarm", 40);
        }
        if (data.ticks == 386) {
            setStage(data, CampaignData.Stage.LOOP_COUNTDOWN);
            data.visitTicks = 3600;
            sync(level, data);
        }
    }

    /**
     * Same timing as the second-visit warning, with the opening bobalarm started by
     * tickBetweenLoops. The loop then runs: warning, 3-minute countdown, search, found or chase,
     * LOOP_BETWEEN, and back to the warning.
     */
    private static void tickRepeatedLoopWarning(ServerLevel level, CampaignData data) {
        if (data.ticks == 40) {
            speak(level, data, "visitationcoming2", VISITATION_COMING_TICKS);
        }
        if (data.ticks == 237) {
            speak(level, data, "bobalarm", 40);
        }
        if (data.ticks == 277) {
            setStage(data, CampaignData.Stage.LOOP_COUNTDOWN);
            data.visitTicks = 3600;
            sync(level, data);
        }
    }

    private static void tickBetweenLoops(ServerLevel level, CampaignData data) {
        // Stays 100 ticks after a loop visit with the crushed Bob beside a player, then starts the
        // next warning.
        if (data.ticks == 100) {
            setStage(data, CampaignData.Stage.LOOP_WARNING_REPEAT);
            speak(level, data, "bobalarm", 40);
        }
    }

    /**
     * From the first visit on, Bob is removed while m_46462_() is true and brought back when it is
     * false. Visitor stages, carrying and the two reward and between-loop stages are left alone,
     * because their handlers place Bob themselves.
     */
    private static void manageNightPresence(ServerLevel level, CampaignData data) {
        // Relies on the declaration order of CampaignData.Stage: every constant declared at or
        // after VISIT_1_SEARCH counts as past the first visit, so reordering the enum changes this
        // rule.
        if (!storyHasReachedFirstVisit(data.stage)) return;
        if (isSearch(data.stage) || isChase(data.stage) || isFound(data.stage) || data.stage == CampaignData.Stage.CARRIED) return;
        if (data.stage == CampaignData.Stage.VISIT_1_REWARD || data.stage == CampaignData.Stage.VISIT_2_REWARD || data.stage == CampaignData.Stage.LOOP_BETWEEN) return;

        if (level.m_46462_()) {
            removeBob(level, data);
        } else if (stageNeedsBob(data.stage) && data.bobId == null) {
            ensureBob(level);
        }
    }

    private static void applyBobVisualState(ServerLevel level, CampaignData data) {
        // Pushes the saved crushed flag and the talking state onto the tracked Bob and records his
        // position for later lookups.
        BobEntity bob = getBob(level, data);
        if (bob == null) return;
        bob.setCrushed(data.crushed);
        bob.setTalking(data.talkingTicks > 0);
        data.bobPos = bob.m_20183_().m_121878_();
    }

    /**
     * Called with a Bob entity each time that Bob ticks. It makes sure only one Bob is tracked,
     * adopting an untracked one or discarding duplicates. During HELLO_WAIT a Bob near a player
     * can replace a tracked one that nobody is near. The surviving Bob gets the saved flags and
     * turns to face the nearest player within 64 blocks.
     */
    public static void tickBob(BobEntity bob) {
        if (!(bob.m_9236_() instanceof ServerLevel level) || level.m_46472_() != ServerLevel.f_46428_) return;
        CampaignData data = CampaignData.get(level);

        // A Bob is adopted only when none is tracked and the stage is not carrying, searching or
        // chasing, the stages in which the code expects no Bob.
        if (data.bobId == null && data.stage != CampaignData.Stage.CARRIED && !isSearch(data.stage) && !isChase(data.stage)) {
            adoptBob(data, bob);
        } else if (data.bobId != null && !data.bobId.equals(bob.m_20148_())) {
            BobEntity trackedBob = getBob(level, data);
            boolean newBobIsClose = nearest(level, bob.m_20183_(), 6.0D) != null;
            boolean trackedBobIsClose = trackedBob != null && nearest(level, trackedBob.m_20183_(), 6.0D) != null;
            // The swap happens only in HELLO_WAIT and only when the new Bob has a player within 6
            // blocks and the tracked one does not; ticks is reset so the greeting grace starts
            // over.
            if (data.stage == CampaignData.Stage.HELLO_WAIT && newBobIsClose && !trackedBobIsClose) {
                if (trackedBob != null) trackedBob.m_146870_();
                adoptBob(data, bob);
                data.ticks = 0;
            } else {
                // Any other extra Bob is discarded and returns early, so it never writes bobPos or
                // the flags.
                bob.m_146870_();
                return;
            }
        }

        data.bobPos = bob.m_20183_().m_121878_();
        bob.setCrushed(data.crushed);
        bob.setTalking(data.talkingTicks > 0);
        ServerPlayer nearest = nearest(level, bob.m_20183_(), 64.0D);
        if (nearest != null) {
            double dx = nearest.m_20185_() - bob.m_20185_();
            double dz = nearest.m_20189_() - bob.m_20189_();
            // For example, a player straight along +z from Bob gives atan2(1, 0) = 90°, so yaw 0;
            // a player along +x gives 0°, so yaw -90.
            bob.m_146922_((float)(Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F);
        }
        data.m_77762_();
    }

    /**
     * Handles a player using Bob. During a build task, sneaking or lacking usable material refills
     * the task. Otherwise, unless Bob is talking or m_46462_() is true, Bob becomes an item and
     * the stage is saved in carriedStage. The method returns CONSUME on every path except outside
     * ServerLevel.f_46428_, where it returns PASS.
     */
    public static InteractionResult interactBob(BobEntity bob, ServerPlayer player) {
        if (!(bob.m_9236_() instanceof ServerLevel level) || level.m_46472_() != ServerLevel.f_46428_) return InteractionResult.PASS;
        CampaignData data = CampaignData.get(level);

        // This check comes first, so a refill still works while Bob is talking or while m_46462_()
        // is true.
        if (isBuildTask(data.stage) && (player.m_6144_() || !hasUsableTaskMaterial(player, data.stage))) {
            recoverTaskMaterials(level, data, player, false);
            return InteractionResult.CONSUME;
        }

        if (data.talkingTicks > 0 || level.m_46462_()) return InteractionResult.CONSUME;

        // Pickup is allowed in PICKUP_READY and in every stage stageNeedsBob accepts, including
        // build tasks when the player is not sneaking and has usable material.
        if (data.stage == CampaignData.Stage.PICKUP_READY || stageNeedsBob(data.stage)) {
            player.m_150109_().m_150079_(new ItemStack(BobTheToolbox.BOB_ITEM.get()));
            play(player, "grab");
            bob.m_146870_();
            data.bobId = null;
            data.bobPos = Long.MIN_VALUE;
            // The stage is saved before switching to CARRIED, so bobPlaced or tickCarried can
            // return to it.
            data.carriedStage = data.stage;
            setStage(data, CampaignData.Stage.CARRIED);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Called when a player places Bob. Outside ServerLevel.f_46428_ the placement is undone and
     * the item refunded. Otherwise the placed Bob becomes the tracked one, replacing any other. If
     * he was being carried, the saved stage is restored, or, when that was PICKUP_READY or
     * nothing, the story starts at PLACED_START with letsgetstarted.
     */
    public static void bobPlaced(ServerPlayer player, BobEntity bob) {
        ServerLevel level = player.m_284548_();
        if (level.m_46472_() != ServerLevel.f_46428_) {
            bob.m_146870_();
            player.m_150109_().m_150079_(new ItemStack(BobTheToolbox.BOB_ITEM.get()));
            player.m_5661_(Component.m_237113_("Bob can only be placed in the Overworld.").m_130940_(ChatFormatting.RED), true);
            return;
        }
        CampaignData data = CampaignData.get(level);
        // Any previously tracked Bob is discarded before the new ID is stored, so only the placed
        // entity remains tracked.
        removeBobExcept(level, data, bob);
        data.bobId = bob.m_20148_();
        data.bobPos = bob.m_20183_().m_121878_();
        bob.setCrushed(data.crushed);

        if (data.stage == CampaignData.Stage.CARRIED) {
            playAll(level, "drop");
            if (data.carriedStage != null && data.carriedStage != CampaignData.Stage.PICKUP_READY) {
                CampaignData.Stage restored = data.carriedStage;
                data.carriedStage = null;
                setStage(data, restored);
                sync(level, data);
            } else {
                data.carriedStage = null;
                setStage(data, CampaignData.Stage.PLACED_START);
                speak(level, data, "letsgetstarted", LETS_GET_STARTED_TICKS);
            }
        }
        data.m_77762_();
    }

    @SubscribeEvent
    public static void rememberTaskItem(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level) || level.m_46472_() != ServerLevel.f_46428_) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        CampaignData data = CampaignData.get(level);
        // No record is made once the task's credits are used up, matching the same gate in
        // blockPlaced.
        if (!isBuildTask(data.stage) || data.taskCredits <= 0) return;

        ItemStack held = event.getItemStack();
        if (hasTaskToken(held, data.stage.name())) {
            PENDING_TASK_PLACEMENTS.put(player.m_20148_(), new PendingTaskPlacement(
                    data.stage.name(),
                    level.m_7654_().m_129921_()
            ));
        }
    }

    @SubscribeEvent
    public static void blockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || level.m_46472_() != ServerLevel.f_46428_) return;
        if (!(event.getEntity() instanceof ServerPlayer player) || event.isCanceled()) return;

        CampaignData data = CampaignData.get(level);
        if (!isBuildTask(data.stage) || data.taskCredits <= 0) return;

        Block block = event.getPlacedBlock().m_60734_();
        // When a hand holds a tagged stack the pending record is not consumed here; serverTick
        // prunes it later.
        boolean taggedPlacement = hasTaskToken(player, data.stage)
                || consumePendingTaskPlacement(level, player, data.stage);
        // A tagged placement is counted without this block check, so any block placed from a
        // tagged stack counts.
        boolean knownBlock = acceptedBlock(data.stage, block);

        // Untagged placements only count for blocks the task also accepts without a tag.
        if (!taggedPlacement && (!knownBlock || !acceptsUntaggedTransformation(data.stage, block))) return;

        long packed = event.getPos().m_121878_();
        // Each position counts once. A counted block that is broken is removed from placedBlocks
        // by blockBroken, so placing there again counts again.
        if (data.placedBlocks.contains(packed)) return;

        data.placedBlocks.add(packed);
        data.count++;
        data.taskCredits--;
        // trapdoors is read by recoverTaskMaterials to refill only the missing Items.f_42056_ for
        // the crawlspace; both counters drop again in blockBroken.
        if (block == Blocks.f_50216_) data.trapdoors++;
        if (isWoodBuildBlock(block)) data.planks++;

        // Reaching the target finishes the task at once; otherwise only the HUD count is resent.
        if (data.count >= data.target) {
            completeTask(level, data, false);
        } else {
            sync(level, data);
        }
        data.m_77762_();
    }

    @SubscribeEvent
    public static void blockBroken(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || level.m_46472_() != ServerLevel.f_46428_) return;
        if (event.isCanceled()) return;

        CampaignData data = CampaignData.get(level);
        // The gather count has no player check, so a break by any source that fires the event
        // counts.
        if (data.stage == CampaignData.Stage.GATHER_LOGS && event.getState().m_204336_(BlockTags.f_13106_)) {
            data.count = Math.min(10, data.count + 1);
            sync(level, data);
            data.m_77762_();
            return;
        }

        if (!isBuildTask(data.stage)) return;
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        long packed = event.getPos().m_121878_();
        // Long.valueOf makes this List.remove(Object) rather than remove(int index); only
        // positions recorded by blockPlaced go further.
        if (!data.placedBlocks.remove(Long.valueOf(packed))) return;

        // The break is cancelled and the position is set through m_7731_ instead, so the refund
        // comes only as one item tagged with the current stage.
        event.setCanceled(true);
        level.m_7731_(event.getPos(), Blocks.f_50016_.m_49966_(), 3);
        data.count = Math.max(0, data.count - 1);
        data.taskCredits++;
        if (event.getState().m_60713_(Blocks.f_50216_)) data.trapdoors = Math.max(0, data.trapdoors - 1);
        if (isWoodBuildBlock(event.getState().m_60734_())) data.planks = Math.max(0, data.planks - 1);
        // The returned item is tagged with the current stage, so placing it again counts as a
        // tagged placement.
        giveItemAmount(player, event.getState().m_60734_().m_5456_(), 1, data.stage.name());
        sync(level, data);
        data.m_77762_();
    }

    /**
     * Blocks each build stage accepts. hasUsableTaskMaterial uses it to judge whether a player
     * holds usable blocks, and blockPlaced uses it as one half of the test for untagged
     * placements; stages that are not build tasks accept nothing.
     */
    private static boolean acceptedBlock(CampaignData.Stage stage, Block block) {
        return switch (stage) {
            case OAK_50, OAK_500, OAK_2000 -> isWoodBuildBlock(block);
            case SPRUCE_50 -> block == Blocks.f_50741_ || isWoodBuildBlock(block);
            case CRAWLSPACE_65 -> isWoodBuildBlock(block) || block == Blocks.f_50216_;
            case BASEMENT_256 -> block == Blocks.f_50470_ || block == Blocks.f_50405_
                    || block == Blocks.f_50102_ || block == Blocks.f_50344_;
            case JUNGLE_200 -> isWoodBuildBlock(block) || block == Blocks.f_50271_;
            case JUNGLE_300 -> isWoodBuildBlock(block);
            case OBSIDIAN_64 -> block == Blocks.f_50080_;
            default -> false;
        };
    }

    /**
     * The stricter set of blocks that count when placed without a tag. For the wood stages it
     * equals the wood check, so SPRUCE_50's Blocks.f_50741_ and JUNGLE_200's Blocks.f_50271_ need
     * a tag. For BASEMENT_256 only two of its four accepted blocks qualify, and OBSIDIAN_64 needs
     * a tag for everything.
     */
    private static boolean acceptsUntaggedTransformation(CampaignData.Stage stage, Block block) {
        return switch (stage) {
            case OAK_50, SPRUCE_50, OAK_500, CRAWLSPACE_65, OAK_2000, JUNGLE_200, JUNGLE_300 ->
                    isWoodBuildBlock(block);
            case BASEMENT_256 -> block == Blocks.f_50405_ || block == Blocks.f_50344_;
            default -> false;
        };
    }

    /**
     * Checks the block's default state against eleven block tags, so state properties such as
     * facing never change the result.
     */
    private static boolean isWoodBuildBlock(Block block) {
        BlockState state = block.m_49966_();
        return state.m_204336_(BlockTags.f_13090_)
                || state.m_204336_(BlockTags.f_13106_)
                || state.m_204336_(BlockTags.f_13096_)
                || state.m_204336_(BlockTags.f_13097_)
                || state.m_204336_(BlockTags.f_13098_)
                || state.m_204336_(BlockTags.f_13055_)
                || state.m_204336_(BlockTags.f_13095_)
                || state.m_204336_(BlockTags.f_13102_)
                || state.m_204336_(BlockTags.f_13092_)
                || state.m_204336_(BlockTags.f_13100_)
                || state.m_204336_(BlockTags.f_260523_);
    }

    /**
     * Finishes the current build task. A crawlspace completed normally is checked first, and the
     * first invalid attempt is rejected by failCrawlspace. Hide spots for later visits are stored,
     * task fields are cleared, and a switch picks the follow-up stage, sound and hudTicks.
     * administrativeSkip, true for command paths, skips the crawlspace check.
     */
    private static void completeTask(ServerLevel level, CampaignData data, boolean administrativeSkip) {
        if (data.stage == CampaignData.Stage.CRAWLSPACE_65 && !administrativeSkip) {
            Optional<BlockPos> hide = StructureDetector.validateCrawlspace(level, data.placedBlocks);
            if (hide.isEmpty()) {
                if (!data.crawlspaceWarningShown) {
                    data.crawlspaceWarningShown = true;
                    failCrawlspace(level, data);
                    return;
                }
                // After one warning an invalid crawlspace is accepted.
            }
            // An accepted crawlspace with no detected hide stores Long.MIN_VALUE, which
            // selectHidePosition treats as no crawlspace spot.
            data.crawlspaceHidePos = hide.map(BlockPos::m_121878_).orElse(Long.MIN_VALUE);
            data.crawlspaceBuilt = true;
        } else if (data.stage == CampaignData.Stage.CRAWLSPACE_65) {
            // An administrative skip bypasses the check and still marks the crawlspace as built.
            data.crawlspaceBuilt = true;
        }
        // The basement hide falls back to the first counted position, or Long.MIN_VALUE when none
        // is recorded. It has to be read before placedBlocks is cleared below.
        if (data.stage == CampaignData.Stage.BASEMENT_256) {
            Optional<BlockPos> hide = StructureDetector.findBasementHide(level, data.placedBlocks);
            data.basementHidePos = hide.map(BlockPos::m_121878_).orElseGet(() -> data.placedBlocks.isEmpty() ? Long.MIN_VALUE : data.placedBlocks.get(0));
            data.basementBuilt = true;
        }

        CampaignData.Stage completed = data.stage;
        // Credits and owner are cleared so later placements stop counting and a respawn no longer
        // refills this task.
        data.taskCredits = 0;
        data.taskOwner = null;
        data.placedBlocks.clear();

        switch (completed) {
            case OAK_50 -> {
                playAll(level, "success");
                data.hudTicks = 120;
                setStage(data, CampaignData.Stage.OAK_50_COMPLETE);
            }
            case SPRUCE_50 -> {
                playAll(level, "success");
                data.hudTicks = 120;
                setStage(data, CampaignData.Stage.SPRUCE_COMPLETE_WAIT);
            }
            case OAK_500 -> {
                playAll(level, "success");
                data.hudTicks = 140;
                setStage(data, CampaignData.Stage.OAK_500_COMPLETE);
            }
            case CRAWLSPACE_65 -> {
                playAll(level, "success");
                data.hudTicks = 140;
                setStage(data, CampaignData.Stage.CRAWLSPACE_COMPLETE);
            }
            // The basement leads straight into the second visit warning, with no success sound and
            // no hudTicks.
            case BASEMENT_256 -> {
                beginVisitTwoWarning(level, data);
            }
            case OAK_2000 -> {
                playAll(level, "success");
                data.hudTicks = 120;
                setStage(data, CampaignData.Stage.OAK_2000_COMPLETE);
            }
            case JUNGLE_200 -> {
                playAll(level, "success");
                data.hudTicks = 60;
                setStage(data, CampaignData.Stage.JUNGLE_200_COMPLETE);
            }
            // JUNGLE_300 plays bobalarm through speak instead of the success sound.
            case JUNGLE_300 -> {
                data.hudTicks = 60;
                setStage(data, CampaignData.Stage.JUNGLE_300_COMPLETE);
                speak(level, data, "bobalarm", 40);
            }
            case OBSIDIAN_64 -> {
                playAll(level, "success");
                data.hudTicks = 140;
                setStage(data, CampaignData.Stage.OBSIDIAN_COMPLETE);
            }
            default -> {
            }
        }
        // Resent after the switch, so a follow-up that changed the HUD flags is shown at once.
        sync(level, data);
        data.m_77762_();
    }

    /**
     * Rejects an invalid crawlspace once. It plays the fail sound and breaks every counted block
     * that is still a wood block or a Blocks.f_50216_. All counters are reset and full credits
     * restored. The red error text shows for 100 ticks. Every player's crawlspace-tagged items are
     * swapped for a fresh tagged set given to the owner, or to a random player if the owner is not
     * found.
     */
    private static void failCrawlspace(ServerLevel level, CampaignData data) {
        playAll(level, "failed_task");
        // A copy of placedBlocks is iterated, so the loop does not depend on the list while blocks
        // are broken; the list is cleared afterwards.
        for (long placed : List.copyOf(data.placedBlocks)) {
            BlockPos pos = BlockPos.m_122022_(placed);
            Block stateBlock = level.m_8055_(pos).m_60734_();
            if (isWoodBuildBlock(stateBlock) || stateBlock == Blocks.f_50216_) {
                level.m_46961_(pos, false);
            }
        }
        data.placedBlocks.clear();
        data.count = 0;
        data.trapdoors = 0;
        data.planks = 0;
        data.taskCredits = 65;
        data.errorTicks = 100;
        ServerPlayer owner = taskOwner(level, data);
        if (owner == null) owner = randomPlayer(level);
        // The tagged items are removed from every player before the new 5 + 64 are given, so only
        // one tagged set exists. With no player found, neither removal nor refill happens.
        if (owner != null) {
            for (ServerPlayer player : level.m_6907_()) {
                removeTaggedItems(player, CampaignData.Stage.CRAWLSPACE_65.name());
            }
            giveItemAmount(owner, Items.f_42056_, 5, CampaignData.Stage.CRAWLSPACE_65.name());
            giveItemAmount(owner, Items.f_42647_, 64, CampaignData.Stage.CRAWLSPACE_65.name());
            data.taskOwner = owner.m_20148_();
        }
        sync(level, data);
        data.m_77762_();
    }

    /**
     * Starts search round 1, 2, 3 or 4+. It hides the HUD, removes Bob and every visitor, sets the
     * search stage and spawns a hiding visitor. Only if that spawn works are the timer armed and
     * the countdown sound played. If it fails, the stage is already a search stage and tickSearch
     * retries every 20 ticks.
     */
    private static void startSearch(ServerLevel level, CampaignData data, int visit) {
        data.hudActive = false;
        data.hudTicks = 0;
        data.visitTicks = SEARCH_DURATION_TICKS;
        clearSearchTimer(data);
        data.chaseKillSoundPlayed = false;
        // Bob is absent during a search; manageNightPresence and tickBob leave search stages
        // alone, so he is not brought back early.
        removeBob(level, data);

        removeAllVisitors(level);
        data.visitorId = null;
        data.visitorPos = Long.MIN_VALUE;

        CampaignData.Stage stage = switch (visit) {
            case 1 -> CampaignData.Stage.VISIT_1_SEARCH;
            case 2 -> CampaignData.Stage.VISIT_2_SEARCH;
            case 3 -> CampaignData.Stage.VISIT_3_SEARCH;
            default -> CampaignData.Stage.LOOP_SEARCH;
        };
        setStage(data, stage);
        VisitorEntity visitor = spawnVisitor(level, data, visit, true);
        if (visitor == null) {
            sync(level, data);
            data.m_77762_();
            return;
        }
        armSearchTimer(level, data);
        playSearchCountdown(level, visit);
        sync(level, data);
        data.m_77762_();
    }

    private static void playSearchCountdown(ServerLevel level, int visit) {
        // Stopping all three countdown sounds first keeps them from overlapping; visit 1 uses
        // countdown_start and every later visit uses countdown_start2.
        stopCountdownSounds(level);
        playAll(level, visit == 1 ? "countdown_start" : "countdown_start2");
    }

    /**
     * Sets both limits from now: game-time deadline = m_46467_() + 532 and real-time floor = now +
     * 26600 ms. It also stamps the current timer version and allows the zero sound to play again.
     */
    private static void armSearchTimer(ServerLevel level, CampaignData data) {
        data.searchDeadlineTick = level.m_46467_() + SEARCH_DURATION_TICKS;
        data.searchEarliestAttackMillis = System.currentTimeMillis() + SEARCH_MINIMUM_MILLIS;
        data.searchTimerVersion = SEARCH_TIMER_VERSION;
        data.searchZeroSoundPlayed = false;
        data.visitTicks = SEARCH_DURATION_TICKS;
        data.m_77762_();
    }

    private static void clearSearchTimer(CampaignData data) {
        // Zeroes every search timer field, which also makes tickSearch re-arm, since 0 differs
        // from SEARCH_TIMER_VERSION.
        data.searchDeadlineTick = 0L;
        data.searchEarliestAttackMillis = 0L;
        data.searchTimerVersion = 0;
        data.searchZeroSoundPlayed = false;
    }

    /**
     * Turns a timed-out search into the matching chase stage. The visitor is respawned if missing
     * and set to stop hiding, the countdown sounds stop and the chase sound starts.
     */
    private static void failSearch(ServerLevel level, CampaignData data) {
        int visit = visitNumber(data.stage);
        clearSearchTimer(data);
        VisitorEntity visitor = getVisitor(level, data);
        if (visitor == null) {
            spawnVisitor(level, data, visit, false);
            visitor = getVisitor(level, data);
        }
        if (visitor != null) visitor.setHiding(false);

        CampaignData.Stage stage = switch (visit) {
            case 1 -> CampaignData.Stage.VISIT_1_CHASE;
            case 2 -> CampaignData.Stage.VISIT_2_CHASE;
            case 3 -> CampaignData.Stage.VISIT_3_CHASE;
            default -> CampaignData.Stage.LOOP_CHASE;
        };
        setStage(data, stage);
        stopCountdownSounds(level);
        playAll(level, "chase1");
        sync(level, data);
    }

    /**
     * Ends a search as found: the timer is cleared, the countdown sounds stopped and the found
     * sound played. The visitor gets beginEscape with the finder, the matching found stage is set,
     * and every player receives a ClientStatePacket with the value 100.
     */
    private static void foundVisitor(ServerLevel level, CampaignData data, VisitorEntity visitor, ServerPlayer finder) {
        int visit = visitNumber(data.stage);
        clearSearchTimer(data);
        stopCountdownSounds(level);
        playAll(level, "foundvisitor");
        visitor.beginEscape(finder);
        CampaignData.Stage stage = switch (visit) {
            case 1 -> CampaignData.Stage.VISIT_1_FOUND;
            case 2 -> CampaignData.Stage.VISIT_2_FOUND;
            case 3 -> CampaignData.Stage.VISIT_3_FOUND;
            default -> CampaignData.Stage.LOOP_FOUND;
        };
        setStage(data, stage);
        data.hudActive = false;
        for (ServerPlayer player : level.m_6907_()) {
            ModNetwork.send(player, new ModNetwork.ClientStatePacket("", 0xFFFFFF, 100, false));
        }
        sync(level, data);
    }

    /**
     * Cleans up any visit: visitors removed, the chase sound stopped and the view distance resent.
     * Then the per-visit follow-up runs. Visits 1 and 2 put Bob 2 blocks behind a random player
     * with a congratulations line. Visit 3 teleports everyone to the jungle. Loop visits set
     * crushed and pause in LOOP_BETWEEN.
     */
    private static void finishVisit(ServerLevel level, CampaignData data, boolean found) {
        int visit = visitNumber(data.stage);
        clearSearchTimer(data);
        removeAllVisitors(level);
        data.visitorId = null;
        data.visitorPos = Long.MIN_VALUE;
        stopAll(level, "chase1");
        restoreViewDistance(level);

        if (visit == 1) {
            ServerPlayer anchor = randomPlayer(level);
            removeBob(level, data);
            if (anchor != null) spawnBobBehind(level, anchor, 2);
            setStage(data, CampaignData.Stage.VISIT_1_REWARD);
            speak(level, data, "congratulations_bob1", CONGRATULATIONS_1_TICKS);
        } else if (visit == 2) {
            ServerPlayer anchor = randomPlayer(level);
            removeBob(level, data);
            if (anchor != null) spawnBobBehind(level, anchor, 2);
            // slept is cleared only here, so tickVisitTwoReward waits for a sleep that happens
            // after visit 2.
            data.slept = false;
            setStage(data, CampaignData.Stage.VISIT_2_REWARD);
            speak(level, data, "congratulations_bob2", CONGRATULATIONS_2_TICKS);
        } else if (visit == 3) {
            beginJungleArrival(level, data);
        } else {
            // crushed stays true from the first loop visit on; only commandReset clears it, and
            // every later Bob spawn reads it.
            data.crushed = true;
            ServerPlayer anchor = randomPlayer(level);
            removeBob(level, data);
            if (anchor != null) spawnBobBehind(level, anchor, 2);
            setStage(data, CampaignData.Stage.LOOP_BETWEEN);
        }
        data.m_77762_();
        sync(level, data);
    }

    /**
     * Teleports every player, places Bob in front of the anchor, then starts JUNGLE_ARRIVAL with
     * its line; setStage runs after the teleport, so the arrival timing starts from there.
     */
    private static void beginJungleArrival(ServerLevel level, CampaignData data) {
        teleportToJungle(level);
        setStage(data, CampaignData.Stage.JUNGLE_ARRIVAL);
        speak(level, data, "finalvisitation_completed", FINAL_VISITATION_TICKS);
    }

    /**
     * Plays the kill sound to the given player only.
     */
    public static void visitorKilled(ServerPlayer player) {
        play(player, "kill_player");
    }

    /**
     * Spawns a visitor near a random active player. Visits 2 and up use crawlspace mode. The
     * chosen hide is kept if it passes usableVisitorPosition for the player nearest to it,
     * otherwise a random findable spot is used. Returns null with no active player or on a failed
     * spawn; IDs are saved only on success.
     */
    private static VisitorEntity spawnVisitor(ServerLevel level, CampaignData data, int visit, boolean hiding) {
        ServerPlayer anchor = randomPlayer(level);
        if (anchor == null) return null;

        boolean crawlspace = visit >= 2;
        BlockPos hide = selectHidePosition(level, data, anchor, visit);

        VisitorEntity visitor = BobTheToolbox.VISITOR.get().m_20615_(level);
        if (visitor == null) return null;

        // The height check is made against a player within 64 blocks of the hide when there is
        // one, since the hide may lie near a different player than the random anchor.
        ServerPlayer hideAnchor = nearest(level, hide, 64.0D);
        if (hideAnchor == null) hideAnchor = anchor;
        hide = usableVisitorPosition(level, hideAnchor, hide, crawlspace)
                ? hide
                : findRandomFindableVisitorPosition(level, anchor, crawlspace);

        // The hide's chunk is touched through m_46745_ before the visitor is positioned and added
        // there.
        level.m_46745_(hide);
        visitor.m_7678_(hide.m_123341_() + 0.5D, hide.m_123342_(), hide.m_123343_() + 0.5D, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        visitor.setCrawlspace(crawlspace);
        visitor.setHiding(hiding);
        if (!level.m_7967_(visitor)) return null;

        data.visitorId = visitor.m_20148_();
        data.visitorPos = hide.m_121878_();
        return visitor;
    }

    /**
     * Picks the hide by priority. For visit 3 and up, the saved basement spot; for visit 2 and up,
     * the saved crawlspace spot; each only while m_60795_() holds at that spot. Next comes a house
     * hide near the anchor, then near each other player whose m_5833_() is false, then an outdoor
     * hide, and finally the ground 12 blocks off on x and z.
     */
    private static BlockPos selectHidePosition(ServerLevel level, CampaignData data, ServerPlayer anchor, int visit) {
        if (visit >= 3 && data.basementBuilt && data.basementHidePos != Long.MIN_VALUE) {
            BlockPos basement = BlockPos.m_122022_(data.basementHidePos);
            if (level.m_8055_(basement).m_60795_()) return basement;
        }
        if (visit >= 2 && data.crawlspaceBuilt && data.crawlspaceHidePos != Long.MIN_VALUE) {
            BlockPos crawlspace = BlockPos.m_122022_(data.crawlspaceHidePos);
            if (level.m_8055_(crawlspace).m_60795_()) return crawlspace;
        }
        RandomSource random = level.f_46441_;
        Optional<BlockPos> house = StructureDetector.findHouseHide(level, anchor.m_20183_(), random);
        if (house.isPresent()) return house.get();
        for (ServerPlayer player : level.m_6907_()) {
            if (player == anchor || player.m_5833_()) continue;
            house = StructureDetector.findHouseHide(level, player.m_20183_(), random);
            if (house.isPresent()) return house.get();
        }
        return StructureDetector.findOutdoorHide(level, anchor.m_20183_(), random)
                .orElseGet(() -> level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, anchor.m_20183_().m_7918_(12, 0, 12)));
    }

    /**
     * Tries 64 random points 7 to 16 blocks from the anchor, snapped to the heightmap. It returns
     * the first usable point the anchor cannot see. Failing that, it returns the last usable point
     * tried, or the ground at +10, +10 when none was usable.
     */
    private static BlockPos findRandomFindableVisitorPosition(ServerLevel level, ServerPlayer anchor, boolean crawlspace) {
        BlockPos fallback = level.m_5452_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                anchor.m_20183_().m_7918_(10, 0, 10)
        );
        for (int attempt = 0; attempt < 64; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            // nextInt(10) gives 0 to 9, so distance runs from 7 to 16 blocks.
            int distance = 7 + level.f_46441_.m_188503_(10);
            BlockPos rough = anchor.m_20183_().m_7918_(
                    (int)Math.round(Math.cos(angle) * distance),
                    0,
                    (int)Math.round(Math.sin(angle) * distance)
            );
            BlockPos candidate = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, rough);
            if (usableVisitorPosition(level, anchor, candidate, crawlspace)) {
                fallback = candidate;
                if (!hasClearView(level, anchor, candidate)) return candidate;
            }
        }
        return fallback;
    }

    /**
     * A spot must pass the m_6857_() bounds check, lie within 10 blocks of the anchor's height and
     * have an empty collision shape. The block below must pass the Direction.UP face check, and
     * unless crawlspace is set the block above must be empty too. For example, a spot at y = 70
     * with the anchor at y = 58 differs by 12 and is rejected.
     */
    private static boolean usableVisitorPosition(ServerLevel level, ServerPlayer anchor, BlockPos position, boolean crawlspace) {
        if (!level.m_6857_().m_61937_(position)) return false;
        if (Math.abs(position.m_123342_() - anchor.m_20183_().m_123342_()) > 10) return false;
        if (!level.m_8055_(position).m_60812_(level, position).m_83281_()) return false;
        if (!level.m_8055_(position.m_7495_()).m_60783_(level, position.m_7495_(), Direction.UP)) return false;
        return crawlspace || level.m_8055_(position.m_7494_()).m_60812_(level, position.m_7494_()).m_83281_();
    }

    /**
     * Searches with m_215069_ for a biome tagged BiomeTags.f_207610_ around a random active
     * player, falling back to that player's own position on null. Every player in the level,
     * spectators included, is moved to the ground there, and Bob is replaced 3 blocks in front of
     * the anchor.
     */
    private static void teleportToJungle(ServerLevel level) {
        ServerPlayer anchor = randomPlayer(level);
        if (anchor == null) return;
        Pair<BlockPos, Holder<Biome>> found = level.m_215069_(holder -> holder.m_203656_(BiomeTags.f_207610_), anchor.m_20183_(), 6400, 32, 64);
        BlockPos raw = found == null ? anchor.m_20183_() : found.getFirst();
        BlockPos top = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, raw);
        int index = 0;
        for (ServerPlayer player : level.m_6907_()) {
            // Players are laid out three per row: index 0 lands at x - 1, z + 0, index 2 at x + 1,
            // z + 0 and index 3 at x - 1, z + 1, one block above the heightmap top.
            int xOffset = (index % 3) - 1;
            int zOffset = index / 3;
            player.m_8999_(level, top.m_123341_() + 0.5D + xOffset, top.m_123342_() + 1, top.m_123343_() + 0.5D + zOffset, player.m_146908_(), player.m_146909_());
            index++;
        }
        CampaignData data = CampaignData.get(level);
        removeBob(level, data);
        // Runs after the teleport loop, so Bob is placed relative to the anchor's new spot.
        spawnBobInFront(level, anchor, 3);
    }

    /**
     * Gives a task's items, tagged with the task's stage name, to the nearest player within 256
     * blocks of source, or to a random player. That player becomes taskOwner and credits caps how
     * many placements can count. With no player at all, nothing changes.
     */
    private static void giveTaskMaterials(ServerLevel level, CampaignData data, BlockPos source, CampaignData.Stage task, List<ItemStack> stacks, int credits) {
        ServerPlayer recipient = nearest(level, source, 256.0D);
        if (recipient == null) recipient = randomPlayer(level);
        if (recipient == null) return;
        data.taskOwner = recipient.m_20148_();
        data.taskCredits = credits;
        for (ItemStack stack : stacks) {
            giveItemAmount(recipient, stack.m_41720_(), stack.m_41613_(), task.name());
        }
    }

    /**
     * Refills only what is left of the current build task, sets credits to that amount and makes
     * the player the owner. For example, OAK_500 with 430 placed gives 70 tagged oak and 70
     * credits. It returns false when there is no build task or the target is already met. Only a
     * manual refill, with automatic false, shows the chat note.
     */
    private static boolean recoverTaskMaterials(ServerLevel level, CampaignData data, ServerPlayer player, boolean automatic) {
        if (!isBuildTask(data.stage) || data.count >= data.target) return false;
        int remaining = Math.max(1, data.target - data.count);
        data.taskCredits = remaining;
        data.taskOwner = player.m_20148_();

        switch (data.stage) {
            case OAK_50, OAK_500, OAK_2000 -> giveItemAmount(player, Items.f_42647_, remaining, data.stage.name());
            case SPRUCE_50 -> giveItemAmount(player, Items.f_42700_, remaining, data.stage.name());
            case CRAWLSPACE_65 -> {
                // Only the Items.f_42056_ not yet placed are given: with 3 counted, 5 - 3 = 2 come
                // back.
                giveItemAmount(player, Items.f_42056_, Math.max(0, 5 - data.trapdoors), data.stage.name());
                giveItemAmount(player, Items.f_42647_, remaining, data.stage.name());
            }
            case BASEMENT_256 -> {
                // The remainder is split with the odd one going to Items.f_41994_: 5 left gives (5
                // + 1) / 2 = 3 of it and 2 of Items.f_41878_.
                int stone = (remaining + 1) / 2;
                giveItemAmount(player, Items.f_41994_, stone, data.stage.name());
                giveItemAmount(player, Items.f_41878_, remaining - stone, data.stage.name());
            }
            case JUNGLE_200 -> {
                giveItemAmount(player, Items.f_42794_, remaining, data.stage.name());
                // Up to 12 Items.f_42113_ are added on top of the full remainder of
                // Items.f_42794_.
                giveItemAmount(player, Items.f_42113_, Math.min(12, remaining), data.stage.name());
            }
            case JUNGLE_300 -> giveItemAmount(player, Items.f_42794_, remaining, data.stage.name());
            case OBSIDIAN_64 -> {
                giveItemAmount(player, Items.f_41999_, remaining, data.stage.name());
                giveItemAmount(player, Items.f_41966_, 2, data.stage.name());
                giveItemAmount(player, Items.f_42341_, 1, data.stage.name());
            }
            default -> {
                return false;
            }
        }
        data.m_77762_();
        sync(level, data);
        if (!automatic) {
            player.m_5661_(Component.m_237113_("Bob replaced the remaining task materials. Sneak-use Bob any time to replace them again.")
                    .m_130940_(ChatFormatting.GREEN), true);
        }
        return true;
    }

    /**
     * Hands out amount items in stacks no larger than the item's own stack limit, each tagged when
     * taskToken is non-empty. A stack that does not fit in the inventory is dropped by the player.
     * For example, 500 with a limit of 64 gives seven stacks of 64 and one of 52. Zero or a
     * negative amount gives nothing.
     */
    private static void giveItemAmount(ServerPlayer player, Item item, int amount, String taskToken) {
        int stackLimit = item.m_7968_().m_41741_();
        int remaining = amount;
        while (remaining > 0) {
            int size = Math.min(stackLimit, remaining);
            ItemStack stack = new ItemStack(item, size);
            if (taskToken != null && !taskToken.isEmpty()) {
                stack.m_41784_().m_128359_(TASK_TAG, taskToken);
            }
            if (!player.m_150109_().m_36054_(stack)) {
                player.m_36176_(stack, false);
            }
            remaining -= size;
        }
    }

    /**
     * True when the main hand or the off hand holds a stack tagged with this stage's name.
     */
    private static boolean hasTaskToken(ServerPlayer player, CampaignData.Stage stage) {
        String expected = stage.name();
        return hasTaskToken(player.m_21205_(), expected)
                || hasTaskToken(player.m_21206_(), expected);
    }

    /**
     * Only stacks passing m_41782_() are read; a stack without the entry, or with another stage's
     * name, does not match.
     */
    private static boolean hasTaskToken(ItemStack stack, String expected) {
        return stack.m_41782_() && expected.equals(stack.m_41783_().m_128461_(TASK_TAG));
    }

    /**
     * True when any inventory slot holds a stack tagged for the stage or a block item the stage
     * accepts. interactBob uses this to decide between refilling and pickup.
     */
    private static boolean hasUsableTaskMaterial(ServerPlayer player, CampaignData.Stage stage) {
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (hasTaskToken(stack, stage.name())) return true;
            if (stack.m_41720_() instanceof BlockItem blockItem && acceptedBlock(stage, blockItem.m_40614_())) return true;
        }
        return false;
    }

    /**
     * Always removes the player's record, so one right-click backs at most one placement. It
     * matches only for the same stage and an age of at most one server tick; for example, recorded
     * at tick 1000 and placed at 1001 counts, placed at 1002 does not.
     */
    private static boolean consumePendingTaskPlacement(ServerLevel level, ServerPlayer player, CampaignData.Stage stage) {
        PendingTaskPlacement pending = PENDING_TASK_PLACEMENTS.remove(player.m_20148_());
        return pending != null
                && pending.task().equals(stage.name())
                && level.m_7654_().m_129921_() - pending.serverTick() <= 1;
    }

    /**
     * Empties every inventory slot whose stack carries this task token; untagged items of the same
     * kind stay.
     */
    private static void removeTaggedItems(ServerPlayer player, String taskToken) {
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (hasTaskToken(stack, taskToken)) {
                player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
            }
        }
    }

    /**
     * Enters a build stage with a fresh counter: count 0, the given target, cleared counters,
     * error and hudTicks, an active HUD with the prefix and an empty placedBlocks list. Credits
     * and owner are left alone, so giveTaskMaterials is called before it.
     */
    private static void startTask(ServerLevel level, CampaignData data, CampaignData.Stage stage, int target, String prefix) {
        setStage(data, stage);
        data.count = 0;
        data.target = target;
        data.trapdoors = 0;
        data.planks = 0;
        data.errorTicks = 0;
        data.hudPrefix = prefix;
        data.hudActive = true;
        data.hudTicks = 0;
        data.placedBlocks.clear();
        sync(level, data);
    }

    /**
     * Makes Bob say a line: Bob is ensured, the talking timer extended and the sound played to
     * every player in the level.
     */
    private static void speak(ServerLevel level, CampaignData data, String sound, int ticks) {
        BobEntity bob = ensureBob(level);
        // Math.max keeps a longer running line from being cut short: 100 ticks left plus a new
        // 40-tick line still leaves 100.
        data.talkingTicks = Math.max(data.talkingTicks, ticks);
        if (bob != null) bob.setTalking(true);
        playAll(level, sound);
        data.m_77762_();
    }

    /**
     * Plays the sound through the player's m_6330_ in SoundSource.VOICE at volume 2.0 and pitch
     * 1.0.
     */
    private static void play(ServerPlayer player, String sound) {
        player.m_6330_(BobTheToolbox.sound(sound), SoundSource.VOICE, 2.0F, 1.0F);
    }

    private static void playAll(ServerLevel level, String sound) {
        for (ServerPlayer player : level.m_6907_()) play(player, sound);
    }

    /**
     * Sends a stop packet for this sound in SoundSource.VOICE to each player in the level.
     */
    private static void stopAll(ServerLevel level, String sound) {
        for (ServerPlayer player : level.m_6907_()) {
            player.f_8906_.m_9829_(new ClientboundStopSoundPacket(BobTheToolbox.id(sound), SoundSource.VOICE));
        }
    }

    private static void stopCountdownSounds(ServerLevel level) {
        stopAll(level, "countdown_start");
        stopAll(level, "countdown_start2");
        stopAll(level, "countdown0");
    }

    // Only resends the server's normal view distance.
    private static void startLagPulse(ServerLevel level) {
        restoreViewDistance(level);
    }

    /**
     * Sends every player in the level a chunk cache radius packet holding the value read from the
     * server's player list settings.
     */
    private static void restoreViewDistance(ServerLevel level) {
        int distance = level.m_7654_().m_6846_().m_11312_();
        for (ServerPlayer player : level.m_6907_()) {
            player.f_8906_.m_9829_(new ClientboundSetChunkCacheRadiusPacket(distance));
        }
    }

    /**
     * Gives an untagged copy of the stack's item and count to the nearest player within 256 blocks
     * or, failing that, to a random active player.
     */
    private static void giveNearest(ServerLevel level, BlockPos source, ItemStack stack) {
        ServerPlayer recipient = nearest(level, source, 256.0D);
        if (recipient == null) recipient = randomPlayer(level);
        if (recipient != null) giveItemAmount(recipient, stack.m_41720_(), stack.m_41613_(), "");
    }

    /**
     * Empties every inventory slot holding the Bob item, whatever its count.
     */
    private static void removeBobItem(ServerPlayer player) {
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(BobTheToolbox.BOB_ITEM.get())) player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
        }
    }

    /**
     * Returns the closest player whose m_5833_() is false, measured to the block's centre and
     * strictly inside range; range is squared before comparing. Ties keep the earlier player, and
     * no candidate gives null.
     */
    private static ServerPlayer nearest(ServerLevel level, BlockPos position, double range) {
        ServerPlayer best = null;
        double bestDistance = range * range;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_5833_()) continue;
            double distance = player.m_20275_(position.m_123341_() + 0.5D, position.m_123342_() + 0.5D, position.m_123343_() + 0.5D);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = player;
            }
        }
        return best;
    }

    /**
     * Uniform pick among players whose m_5833_() is false; null when there are none.
     */
    private static ServerPlayer randomPlayer(ServerLevel level) {
        List<ServerPlayer> players = level.m_6907_().stream().filter(player -> !player.m_5833_()).toList();
        return players.isEmpty() ? null : players.get(level.f_46441_.m_188503_(players.size()));
    }

    /**
     * Looks taskOwner up by UUID in the server's player list, so the owner may be in any level;
     * null when unset or not found.
     */
    private static ServerPlayer taskOwner(ServerLevel level, CampaignData data) {
        return data.taskOwner == null ? null : level.m_7654_().m_6846_().m_11259_(data.taskOwner);
    }

    /**
     * Looks Bob up by saved UUID. If that fails and a position is saved, the chunk there is
     * touched through m_46745_ and the lookup repeated. Anything that is not a BobEntity gives
     * null.
     */
    private static BobEntity getBob(ServerLevel level, CampaignData data) {
        if (data.bobId == null) return null;
        Entity entity = level.m_8791_(data.bobId);
        if (entity == null && data.bobPos != Long.MIN_VALUE) {
            level.m_46745_(BlockPos.m_122022_(data.bobPos));
            entity = level.m_8791_(data.bobId);
        }
        return entity instanceof BobEntity bob ? bob : null;
    }

    /**
     * Same two-step lookup as getBob, using the saved visitor UUID and position.
     */
    private static VisitorEntity getVisitor(ServerLevel level, CampaignData data) {
        if (data.visitorId == null) return null;
        Entity entity = level.m_8791_(data.visitorId);
        if (entity == null && data.visitorPos != Long.MIN_VALUE) {
            level.m_46745_(BlockPos.m_122022_(data.visitorPos));
            entity = level.m_8791_(data.visitorId);
        }
        return entity instanceof VisitorEntity visitor ? visitor : null;
    }

    /**
     * Collects every VisitorEntity from m_8583_() first and removes them afterwards, so removal
     * does not happen while that iteration runs.
     */
    private static void removeAllVisitors(ServerLevel level) {
        List<VisitorEntity> visitors = new ArrayList<>();
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof VisitorEntity visitor) visitors.add(visitor);
        }
        visitors.forEach(Entity::m_146870_);
    }

    /**
     * Returns the tracked Bob or spawns a new one. In HELLO_WAIT the spawn uses the visible ring
     * search; in any other stage it goes 10 blocks from a random active player at a random angle.
     * With no such player it returns null after clearing the stale ID.
     */
    private static BobEntity ensureBob(ServerLevel level) {
        CampaignData data = CampaignData.get(level);
        BobEntity bob = getBob(level, data);
        if (bob != null) return bob;

        // A saved ID that no longer resolves is cleared first, so a failed spawn leaves no ID
        // pointing at a missing entity.
        data.bobId = null;
        data.bobPos = Long.MIN_VALUE;

        ServerPlayer anchor = randomPlayer(level);
        if (anchor == null) return null;
        return data.stage == CampaignData.Stage.HELLO_WAIT
                ? spawnInitialBob(level, anchor)
                : spawnBobRandom(level, anchor, 10);
    }

    private static BobEntity spawnInitialBob(ServerLevel level, ServerPlayer anchor) {
        return spawnBobAt(level, findVisibleInitialPosition(level, anchor));
    }

    /**
     * Picks a spot 20 blocks from the player. It walks a ring starting in the look direction and
     * returns the first safe spot the player can see. Otherwise it returns the first safe spot
     * found, or else the ground straight ahead.
     */
    private static BlockPos findVisibleInitialPosition(ServerLevel level, ServerPlayer anchor) {
        Vec3 look = anchor.m_20154_();
        double facingAngle = Math.atan2(look.f_82481_, look.f_82479_);
        BlockPos fallback = null;

        // Scan a circle around the player, starting in the look direction, for a
        // safe spot the player can see.
        for (int index = 0; index < 32; index++) {
            // 32 steps of π/16 cover the full circle once; index 8 is a quarter turn from the look
            // direction and index 16 is straight behind.
            double angle = facingAngle + index * (Math.PI / 16.0D);
            BlockPos rough = anchor.m_20183_().m_7918_(
                    (int)Math.round(Math.cos(angle) * INITIAL_BOB_DISTANCE),
                    0,
                    (int)Math.round(Math.sin(angle) * INITIAL_BOB_DISTANCE)
            );
            BlockPos candidate = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, rough);
            if (!isSafeBobPosition(level, candidate)) continue;
            if (fallback == null) fallback = candidate;
            if (hasClearView(level, anchor, candidate)) return candidate;
        }

        if (fallback != null) return fallback;

        BlockPos rough = anchor.m_20183_().m_7918_(
                (int)Math.round(Math.cos(facingAngle) * INITIAL_BOB_DISTANCE),
                0,
                (int)Math.round(Math.sin(facingAngle) * INITIAL_BOB_DISTANCE)
        );
        return level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, rough);
    }

    /**
     * Safe means inside the m_6857_() bounds, with empty collision shapes at the spot and the
     * block above, and a block below passing the Direction.UP face check.
     */
    private static boolean isSafeBobPosition(ServerLevel level, BlockPos position) {
        return level.m_6857_().m_61937_(position)
                && level.m_8055_(position).m_60812_(level, position).m_83281_()
                && level.m_8055_(position.m_7494_()).m_60812_(level, position.m_7494_()).m_83281_()
                && level.m_8055_(position.m_7495_()).m_60783_(level, position.m_7495_(), Direction.UP);
    }

    /**
     * Casts a block-collider ray, ignoring fluids, from the player's eyes to the point
     * Vec3.m_82539_(position) raised by 0.65. The view is clear on a miss or when the hit lies
     * within the 0.25 threshold of m_82557_ from that point.
     */
    private static boolean hasClearView(ServerLevel level, ServerPlayer player, BlockPos position) {
        Vec3 target = Vec3.m_82539_(position).m_82520_(0.0D, 0.65D, 0.0D);
        BlockHitResult hit = level.m_45547_(new ClipContext(
                player.m_146892_(),
                target,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player
        ));
        return hit.m_6662_() == HitResult.Type.MISS || hit.m_82450_().m_82557_(target) < 0.25D;
    }

    /**
     * Places Bob on the heightmap top at distance blocks from the anchor, at a random angle; no
     * safety check is made.
     */
    private static BobEntity spawnBobRandom(ServerLevel level, ServerPlayer anchor, int distance) {
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
        BlockPos rough = anchor.m_20183_().m_7918_((int)Math.round(Math.cos(angle) * distance), 0, (int)Math.round(Math.sin(angle) * distance));
        BlockPos ground = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, rough);
        return spawnBobAt(level, ground);
    }

    /**
     * Aims distance blocks opposite the anchor's horizontal facing. For example, with facing steps
     * x 0 and z 1 the offset is (0, 0, -2). That exact spot is used when it and the block above
     * pass m_60795_() and the block below passes m_280296_(); otherwise the heightmap top there is
     * used.
     */
    private static BobEntity spawnBobBehind(ServerLevel level, ServerPlayer anchor, int distance) {
        Direction facing = anchor.m_6350_();
        BlockPos rough = anchor.m_20183_().m_7918_(-facing.m_122429_() * distance, 0, -facing.m_122431_() * distance);
        BlockPos ground = level.m_8055_(rough).m_60795_() && level.m_8055_(rough.m_7494_()).m_60795_() && level.m_8055_(rough.m_7495_()).m_280296_()
                ? rough
                : level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, rough);
        return spawnBobAt(level, ground);
    }

    /**
     * Places Bob on the heightmap top distance blocks along the anchor's horizontal facing.
     */
    private static BobEntity spawnBobInFront(ServerLevel level, ServerPlayer anchor, int distance) {
        Direction facing = anchor.m_6350_();
        BlockPos rough = anchor.m_20183_().m_7918_(facing.m_122429_() * distance, 0, facing.m_122431_() * distance);
        BlockPos ground = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, rough);
        return spawnBobAt(level, ground);
    }

    /**
     * Creates Bob centred on the block. The saved flags are applied before he is added to the
     * level, and he becomes the tracked Bob only if that add succeeds; null otherwise.
     */
    private static BobEntity spawnBobAt(ServerLevel level, BlockPos position) {
        BobEntity bob = BobTheToolbox.BOB.get().m_20615_(level);
        if (bob == null) return null;
        bob.m_7678_(position.m_123341_() + 0.5D, position.m_123342_(), position.m_123343_() + 0.5D, 0.0F, 0.0F);
        CampaignData data = CampaignData.get(level);
        bob.setCrushed(data.crushed);
        bob.setTalking(data.talkingTicks > 0);
        if (!level.m_7967_(bob)) return null;
        adoptBob(data, bob);
        data.m_77762_();
        return bob;
    }

    /**
     * Saves the entity's UUID and position as the tracked Bob, replacing whatever was tracked.
     */
    private static void adoptBob(CampaignData data, BobEntity bob) {
        data.bobId = bob.m_20148_();
        data.bobPos = bob.m_20183_().m_121878_();
        data.m_77762_();
    }

    /**
     * Discards the tracked Bob when found and always clears the saved ID and position.
     */
    private static void removeBob(ServerLevel level, CampaignData data) {
        BobEntity bob = getBob(level, data);
        if (bob != null) bob.m_146870_();
        data.bobId = null;
        data.bobPos = Long.MIN_VALUE;
    }

    /**
     * Discards the tracked Bob unless it is the same entity as keep; the saved ID is left for the
     * caller to overwrite.
     */
    private static void removeBobExcept(ServerLevel level, CampaignData data, BobEntity keep) {
        BobEntity current = getBob(level, data);
        if (current != null && current != keep) current.m_146870_();
    }

    /**
     * Every stage change goes through here so ticks restarts at 0 for the new stage's timing.
     */
    private static void setStage(CampaignData data, CampaignData.Stage stage) {
        data.stage = stage;
        data.ticks = 0;
        data.m_77762_();
    }

    /**
     * Maps a stage to its visit number. VISIT_1 stages give 1, VISIT_2 stages give 2 and VISIT_3
     * stages give 3. Every other stage, including loop stages, gives 4, which startSearch,
     * failSearch and foundVisitor treat as a loop visit.
     */
    private static int visitNumber(CampaignData.Stage stage) {
        return switch (stage) {
            case VISIT_1_COUNTDOWN, VISIT_1_SEARCH, VISIT_1_FOUND, VISIT_1_CHASE, VISIT_1_REWARD -> 1;
            case VISIT_2_COUNTDOWN, VISIT_2_SEARCH, VISIT_2_FOUND, VISIT_2_CHASE, VISIT_2_REWARD -> 2;
            case VISIT_3_SEARCH, VISIT_3_FOUND, VISIT_3_CHASE -> 3;
            default -> 4;
        };
    }

    /**
     * The nine stages in which block placements count toward a target.
     */
    private static boolean isBuildTask(CampaignData.Stage stage) {
        return switch (stage) {
            case OAK_50, SPRUCE_50, OAK_500, CRAWLSPACE_65, BASEMENT_256, OAK_2000, JUNGLE_200, JUNGLE_300, OBSIDIAN_64 -> true;
            default -> false;
        };
    }

    private static boolean isCountdown(CampaignData.Stage stage) {
        return stage == CampaignData.Stage.VISIT_1_COUNTDOWN || stage == CampaignData.Stage.VISIT_2_COUNTDOWN || stage == CampaignData.Stage.LOOP_COUNTDOWN;
    }

    private static boolean isSearch(CampaignData.Stage stage) {
        return stage == CampaignData.Stage.VISIT_1_SEARCH || stage == CampaignData.Stage.VISIT_2_SEARCH || stage == CampaignData.Stage.VISIT_3_SEARCH || stage == CampaignData.Stage.LOOP_SEARCH;
    }

    private static boolean isFound(CampaignData.Stage stage) {
        return stage == CampaignData.Stage.VISIT_1_FOUND || stage == CampaignData.Stage.VISIT_2_FOUND || stage == CampaignData.Stage.VISIT_3_FOUND || stage == CampaignData.Stage.LOOP_FOUND;
    }

    private static boolean isChase(CampaignData.Stage stage) {
        return stage == CampaignData.Stage.VISIT_1_CHASE || stage == CampaignData.Stage.VISIT_2_CHASE || stage == CampaignData.Stage.VISIT_3_CHASE || stage == CampaignData.Stage.LOOP_CHASE;
    }

    /**
     * True for every stage declared at or after VISIT_1_SEARCH in CampaignData.Stage.
     */
    private static boolean storyHasReachedFirstVisit(CampaignData.Stage stage) {
        return stage.ordinal() >= CampaignData.Stage.VISIT_1_SEARCH.ordinal();
    }

    /**
     * Bob should exist in every stage except NEW, CARRIED and the search, found and chase stages;
     * this includes PICKUP_READY and all build tasks.
     */
    private static boolean stageNeedsBob(CampaignData.Stage stage) {
        return stage != CampaignData.Stage.NEW
                && stage != CampaignData.Stage.CARRIED
                && !isSearch(stage)
                && !isFound(stage)
                && !isChase(stage);
    }

    /**
     * Builds one HUD line and sends it to every player in the level. The priority is the
     * crawlspace error while errorTicks runs, then the gather text, then the countdown, then the
     * block count when hudActive. Otherwise empty text is sent, which clears the HUD.
     */
    private static void sync(ServerLevel level, CampaignData data) {
        String text = "";
        int color = 0xFFFFFF;

        if (data.errorTicks > 0) {
            text = "MUST BUILD VALID CRAWLSPACE";
            color = 0xAA0000;
        } else if (data.stage == CampaignData.Stage.GATHER_LOGS) {
            text = "GATHER YOUR RESOURCES.";
        } else if (isCountdown(data.stage)) {
            // Seconds round up and minutes round up with a floor of 1. 3600 ticks gives 180 s, so
            // "3 MINUTES". 1200 ticks gives 60 s, so "1 MINUTE" in red. 1201 ticks gives 61 s, so
            // "2 MINUTES" in white.
            int seconds = Math.max(0, (data.visitTicks + 19) / 20);
            int minutes = Math.max(1, (seconds + 59) / 60);
            text = minutes + " MINUTE" + (minutes == 1 ? "" : "S") + "\nUNTIL VISITATION";
            if (seconds <= 60) color = 0xAA0000;
        } else if (data.hudActive) {
            text = data.hudPrefix + data.count + "/" + data.target + " blocks placed";
        }

        for (ServerPlayer player : level.m_6907_()) {
            ModNetwork.send(player, new ModNetwork.ClientStatePacket(text, color, 0, false));
        }
    }

    /**
     * Read-only summary of the saved state. Bob and visitor presence come from the same lookups
     * the campaign uses, which can touch the saved chunks.
     */
    public static Component commandStatus(ServerLevel level) {
        CampaignData data = CampaignData.get(level);
        return Component.m_237113_("Stage: " + data.stage
                + " | Stage ticks: " + data.ticks
                + " | Progress: " + data.count + "/" + data.target
                + " | Task credits: " + data.taskCredits
                + " | Visitation ticks: " + data.visitTicks
                + " | Bob: " + (getBob(level, data) != null ? "present" : "absent")
                + " | Visitor: " + (getVisitor(level, data) != null ? "present" : "absent")
                + " | Crawlspace: " + (data.crawlspaceBuilt ? "valid" : "not built")
                + " | Basement: " + (data.basementBuilt ? "built" : "not built"));
    }

    /**
     * Puts the campaign back to HELLO_WAIT. Bob and all visitors are removed, every counter, flag,
     * ID and saved position is reset, and a first Bob is spawned in view of the given player.
     */
    public static void commandReset(ServerLevel level, ServerPlayer player) {
        CampaignData data = CampaignData.get(level);
        removeBob(level, data);
        removeAllVisitors(level);
        // The stage is assigned directly rather than through setStage; ticks is zeroed on the next
        // line, so the timing is the same.
        data.stage = CampaignData.Stage.HELLO_WAIT;
        data.ticks = 0;
        data.count = 0;
        data.target = 0;
        data.visitTicks = 0;
        data.trapdoors = 0;
        data.planks = 0;
        data.taskCredits = 0;
        data.talkingTicks = 0;
        data.errorTicks = 0;
        data.hudTicks = 0;
        clearSearchTimer(data);
        data.bobId = null;
        data.visitorId = null;
        data.taskOwner = null;
        data.carriedStage = null;
        data.crushed = false;
        data.slept = false;
        data.sawNight = false;
        data.crawlspaceBuilt = false;
        data.crawlspaceWarningShown = false;
        data.basementBuilt = false;
        data.chaseKillSoundPlayed = false;
        data.bobPos = Long.MIN_VALUE;
        data.visitorPos = Long.MIN_VALUE;
        data.crawlspaceHidePos = Long.MIN_VALUE;
        data.basementHidePos = Long.MIN_VALUE;
        data.hudPrefix = "";
        data.hudActive = false;
        data.placedBlocks.clear();
        spawnInitialBob(level, player);
        data.m_77762_();
        sync(level, data);
    }

    /**
     * Jumps to a named campaign event and returns 1, or 0 for an unknown name or when an event
     * needs Bob and none could be found or spawned. A Bob is ensured before the switch, so any
     * event can spawn one. Success also calls m_77762_(), resyncs the HUD and confirms in chat.
     */
    public static int commandEvent(ServerLevel level, ServerPlayer player, String name) {
        CampaignData data = CampaignData.get(level);
        BobEntity bob = ensureBob(level);
        switch (name) {
            case "hello" -> commandReset(level, player);
            case "hello_sequence" -> {
                setStage(data, CampaignData.Stage.HELLO_SEQUENCE);
                speak(level, data, "hellothere", HELLO_SEQUENCE_TICKS);
            }
            case "inventory" -> {
                setStage(data, CampaignData.Stage.HELLO_SEQUENCE);
                // 79 makes tickCampaign's next increment land on 80, so tickHelloSequence switches
                // to the inventory line one tick later.
                data.ticks = HELLO_SEQUENCE_TICKS - 1;
            }
            case "pickup", "pickup_ready" -> setStage(data, CampaignData.Stage.PICKUP_READY);
            case "place_start" -> {
                setStage(data, CampaignData.Stage.PLACED_START);
                speak(level, data, "letsgetstarted", LETS_GET_STARTED_TICKS);
            }
            case "oak50" -> {
                if (bob == null) return 0;
                giveTaskMaterials(level, data, bob.m_20183_(), CampaignData.Stage.OAK_50, List.of(new ItemStack(Items.f_42647_, 50)), 50);
                startTask(level, data, CampaignData.Stage.OAK_50, 50, "");
                playAll(level, "placeblocks_start");
            }
            case "oak_complete" -> {
                // Outside OAK_50 the "oak50" event is run first, which also sends its own
                // confirmation message, before the count is filled and the task completed.
                if (data.stage != CampaignData.Stage.OAK_50) commandEvent(level, player, "oak50");
                data.count = data.target;
                completeTask(level, data, true);
            }
            case "spruce50" -> {
                if (bob == null) return 0;
                giveTaskMaterials(level, data, bob.m_20183_(), CampaignData.Stage.SPRUCE_50, List.of(new ItemStack(Items.f_42700_, 50)), 50);
                startTask(level, data, CampaignData.Stage.SPRUCE_50, 50, "");
                playAll(level, "placeblocks_start");
            }
            case "spruce_dialogue" -> startSpruceDialogue(level, data);
            case "gather", "gather_resources" -> {
                setStage(data, CampaignData.Stage.GATHER_LOGS);
                data.count = 0;
                data.target = 10;
                speak(level, data, "gatheryourresources", GATHER_RESOURCES_TICKS);
                sync(level, data);
            }
            case "visit1_warning" -> {
                setStage(data, CampaignData.Stage.VISIT_1_WARNING);
                speak(level, data, "bobalarm", 40);
            }
            case "visit1_countdown" -> {
                setStage(data, CampaignData.Stage.VISIT_1_COUNTDOWN);
                data.visitTicks = 6000;
                sync(level, data);
            }
            case "visit1_search" -> startSearch(level, data, 1);
            case "visit1_found" -> {
                startSearch(level, data, 1);
                VisitorEntity visitor = getVisitor(level, data);
                if (visitor != null) foundVisitor(level, data, visitor, player);
            }
            case "visit1_chase" -> {
                startSearch(level, data, 1);
                failSearch(level, data);
            }
            case "visit1_reward" -> {
                setStage(data, CampaignData.Stage.VISIT_1_FOUND);
                finishVisit(level, data, true);
            }
            case "lesson2", "oak500" -> {
                if ("lesson2".equals(name)) {
                    beginLessonTwo(level, data);
                } else {
                    if (bob == null) return 0;
                    giveTaskMaterials(level, data, bob.m_20183_(), CampaignData.Stage.OAK_500, List.of(new ItemStack(Items.f_42647_, 500)), 500);
                    startTask(level, data, CampaignData.Stage.OAK_500, 500, "");
                }
            }
            case "day1" -> beginLessonTwo(level, data);
            case "crawlspace" -> {
                setStage(data, CampaignData.Stage.CRAWLSPACE_DIALOGUE);
                speak(level, data, "welldone", WELL_DONE_TICKS);
            }
            case "basement" -> {
                setStage(data, CampaignData.Stage.BASEMENT_DIALOGUE);
                speak(level, data, "bob3", BOB_3_TICKS);
            }
            case "visit2_warning" -> beginVisitTwoWarning(level, data);
            case "visit2_countdown" -> {
                setStage(data, CampaignData.Stage.VISIT_2_COUNTDOWN);
                data.visitTicks = 3600;
                sync(level, data);
            }
            case "visit2_search" -> startSearch(level, data, 2);
            case "visit2_found" -> {
                startSearch(level, data, 2);
                VisitorEntity visitor = getVisitor(level, data);
                if (visitor != null) foundVisitor(level, data, visitor, player);
            }
            case "visit2_chase" -> {
                startSearch(level, data, 2);
                failSearch(level, data);
            }
            case "visit2_reward" -> {
                setStage(data, CampaignData.Stage.VISIT_2_FOUND);
                finishVisit(level, data, true);
            }
            case "day2" -> beginSecondDay(level, data);
            case "oak2000", "2000" -> {
                if (bob == null) return 0;
                speak(level, data, "two_thousand_blocks", TWO_THOUSAND_TICKS);
                giveTaskMaterials(level, data, bob.m_20183_(), CampaignData.Stage.OAK_2000, List.of(new ItemStack(Items.f_42647_, 2000)), 2000);
                startTask(level, data, CampaignData.Stage.OAK_2000, 2000, "");
            }
            case "visit3" -> startSearch(level, data, 3);
            case "visit3_found" -> {
                startSearch(level, data, 3);
                VisitorEntity visitor = getVisitor(level, data);
                if (visitor != null) foundVisitor(level, data, visitor, player);
            }
            case "visit3_chase" -> {
                startSearch(level, data, 3);
                failSearch(level, data);
            }
            case "visit3_finish" -> {
                setStage(data, CampaignData.Stage.VISIT_3_FOUND);
                finishVisit(level, data, true);
            }
            case "jungle", "jungle_arrival" -> beginJungleArrival(level, data);
            case "jungle200" -> {
                if (bob == null) return 0;
                giveTaskMaterials(level, data, bob.m_20183_(), CampaignData.Stage.JUNGLE_200, List.of(new ItemStack(Items.f_42794_, 188), new ItemStack(Items.f_42113_, 12)), 200);
                startTask(level, data, CampaignData.Stage.JUNGLE_200, 200, "");
            }
            case "jungle300_dialogue" -> {
                setStage(data, CampaignData.Stage.JUNGLE_300_DIALOGUE);
                speak(level, data, "verygood2", VERY_GOOD_2_TICKS);
            }
            case "jungle300" -> {
                if (bob == null) return 0;
                giveTaskMaterials(level, data, bob.m_20183_(), CampaignData.Stage.JUNGLE_300, List.of(new ItemStack(Items.f_42794_, 300)), 300);
                startTask(level, data, CampaignData.Stage.JUNGLE_300, 300, "");
            }
            case "obsidian_dialogue" -> {
                setStage(data, CampaignData.Stage.OBSIDIAN_DIALOGUE);
                speak(level, data, "alltreehouses", ALL_TREEHOUSES_TICKS);
            }
            case "obsidian" -> {
                if (bob == null) return 0;
                giveTaskMaterials(level, data, bob.m_20183_(), CampaignData.Stage.OBSIDIAN_64, List.of(new ItemStack(Items.f_41999_, 64), new ItemStack(Items.f_41966_, 2), new ItemStack(Items.f_42341_)), 64);
                startTask(level, data, CampaignData.Stage.OBSIDIAN_64, 64, "");
            }
            case "excellentjob" -> {
                setStage(data, CampaignData.Stage.LOOP_WARNING);
                speak(level, data, "excellentjob", EXCELLENT_JOB_TICKS);
            }
            case "loop_search" -> startSearch(level, data, 4);
            case "loop_found" -> {
                startSearch(level, data, 4);
                VisitorEntity visitor = getVisitor(level, data);
                if (visitor != null) foundVisitor(level, data, visitor, player);
            }
            case "loop_chase" -> {
                startSearch(level, data, 4);
                failSearch(level, data);
            }
            case "crushed" -> {
                data.crushed = true;
                if (bob != null) bob.setCrushed(true);
            }
            // Sends the ClientStatePacket with the value 100, as foundVisitor does, but only to
            // the calling player.
            case "deepfried" -> ModNetwork.send(player, new ModNetwork.ClientStatePacket("", 0xFFFFFF, 100, false));
            case "final_loop", "loop" -> {
                setStage(data, CampaignData.Stage.LOOP_COUNTDOWN);
                data.visitTicks = 3600;
                sync(level, data);
            }
            default -> {
                player.m_213846_(Component.m_237113_("Unknown campaign event: " + name).m_130940_(ChatFormatting.RED));
                return 0;
            }
        }

        data.m_77762_();
        sync(level, data);
        player.m_213846_(Component.m_237113_("Started Bob The Toolbox event: " + name).m_130940_(ChatFormatting.GREEN));
        return 1;
    }

    /**
     * Spawns a Bob or a visitor at the player's feet, returning 1 on success. "bob" replaces the
     * tracked Bob. Any name starting with "visitor_" replaces all visitors with one that hides
     * unless the name is "visitor_chase". It uses crawlspace mode only for "visitor_hide1" and
     * starts escaping for "visitor_flee".
     */
    public static int commandSpawn(ServerLevel level, ServerPlayer player, String name) {
        CampaignData data = CampaignData.get(level);
        if ("bob".equals(name)) {
            removeBob(level, data);
            BobEntity bob = spawnBobAt(level, player.m_20183_());
            return bob == null ? 0 : 1;
        }
        if (!name.startsWith("visitor_")) return 0;

        removeAllVisitors(level);
        VisitorEntity visitor = BobTheToolbox.VISITOR.get().m_20615_(level);
        if (visitor == null) return 0;
        visitor.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), 0.0F);
        boolean chase = "visitor_chase".equals(name);
        visitor.setCrawlspace("visitor_hide1".equals(name));
        visitor.setHiding(!chase);
        level.m_7967_(visitor);
        if ("visitor_flee".equals(name)) visitor.beginEscape(player);
        data.visitorId = visitor.m_20148_();
        data.visitorPos = visitor.m_20183_().m_121878_();
        data.m_77762_();
        return 1;
    }

    /**
     * Plays a registered sound to every player in the level; names missing from SOUND_EVENTS
     * return 0.
     */
    public static int commandSound(ServerLevel level, String name) {
        if (!BobTheToolbox.SOUND_EVENTS.containsKey(name)) return 0;
        playAll(level, name);
        return 1;
    }

    /**
     * Sets the counter, clamped at 0. During a build task with a positive target, reaching the
     * target completes it as an administrative skip; otherwise the HUD is resent. Returns the
     * stored count.
     */
    public static int commandSetCount(ServerLevel level, int value) {
        CampaignData data = CampaignData.get(level);
        data.count = Math.max(0, value);
        if (data.target > 0 && data.count >= data.target && isBuildTask(data.stage)) {
            completeTask(level, data, true);
        } else {
            sync(level, data);
        }
        data.m_77762_();
        return data.count;
    }

    /**
     * Advances one step from the current stage. Build tasks complete, countdowns expire on the
     * next tick, searches end as found and found stages finish on the next tick. Chases end as not
     * found. Every other stage runs the mapped commandEvent name.
     */
    public static int commandSkip(ServerLevel level, ServerPlayer player) {
        CampaignData data = CampaignData.get(level);
        if (isBuildTask(data.stage)) {
            data.count = data.target;
            completeTask(level, data, true);
            return 1;
        }
        if (isCountdown(data.stage)) {
            // With 1 left, the next tickCountdown decrements to 0 and starts the search.
            data.visitTicks = 1;
            return 1;
        }
        if (isSearch(data.stage)) {
            VisitorEntity visitor = getVisitor(level, data);
            if (visitor == null) {
                spawnVisitor(level, data, visitNumber(data.stage), true);
                visitor = getVisitor(level, data);
            }
            if (visitor != null) foundVisitor(level, data, visitor, player);
            return 1;
        }
        if (isFound(data.stage)) {
            // 99 makes the next tick's increment reach 100, which tickFound acts on.
            data.ticks = 99;
            return 1;
        }
        if (isChase(data.stage)) {
            finishVisit(level, data, false);
            return 1;
        }

        // Stages not listed, including PICKUP_READY in its own case here only through the map,
        // fall back to "hello", which resets the campaign.
        String next = switch (data.stage) {
            case NEW, HELLO_WAIT, HELLO_SEQUENCE -> "pickup_ready";
            case PICKUP_READY, CARRIED, PLACED_START -> "oak50";
            case OAK_50_COMPLETE -> "spruce50";
            case SPRUCE_COMPLETE_WAIT, SPRUCE_DIALOGUE -> "gather_resources";
            case GATHER_LOGS, VISIT_1_WARNING -> "visit1_countdown";
            case VISIT_1_REWARD, WAIT_DAY_1, LESSON_2 -> "oak500";
            case OAK_500_COMPLETE, CRAWLSPACE_DIALOGUE -> "crawlspace";
            case CRAWLSPACE_COMPLETE, BASEMENT_DIALOGUE -> "basement";
            case VISIT_2_WARNING -> "visit2_countdown";
            case VISIT_2_REWARD, WAIT_DAY_2, WAIT_2000_APPROACH -> "oak2000";
            case OAK_2000_COMPLETE -> "visit3";
            case JUNGLE_ARRIVAL -> "jungle200";
            case JUNGLE_200_COMPLETE, JUNGLE_300_DIALOGUE -> "jungle300";
            case JUNGLE_300_COMPLETE, OBSIDIAN_DIALOGUE -> "obsidian";
            case OBSIDIAN_COMPLETE, LOOP_WARNING, LOOP_WARNING_REPEAT, LOOP_BETWEEN, COMPLETE -> "final_loop";
            default -> "hello";
        };
        return commandEvent(level, player, next);
    }

    /**
     * One right-click record: the stage name of the held tagged stack and the server tick it was
     * made on.
     */
    private record PendingTaskPlacement(String task, int serverTick) {}
}
