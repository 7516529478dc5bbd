/*
 * Registers the /bobthetoolbox command tree when Forge fires the command registration event,
 * turning each subcommand into a call on CampaignManager. Brigadier parses the arguments, and the
 * executes lambdas pass the source's level and, for most subcommands, its player to the campaign.
 * The test branch is a set of fixed shortcuts that each replay one named event. Status and reset
 * appear both at the root and under test, through shared helpers, so both paths behave the same.
 */
package com.evtenia.bobthetoolbox.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.evtenia.bobthetoolbox.BobTheToolbox;
import com.evtenia.bobthetoolbox.world.CampaignManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = BobTheToolbox.MODID)
public final class BobCommands {
    /**
     * Names offered as tab suggestions for event <name>. They only guide completion: the word
     * argument accepts any single word and hands it to CampaignManager.commandEvent without
     * checking it against this list.
     */
    private static final String[] EVENTS = {
        "hello", "hello_sequence", "inventory", "pickup_ready", "place_start", "oak50", "oak_complete",
        "spruce50", "spruce_dialogue", "gather_resources", "visit1_warning", "visit1_countdown",
        "visit1_search", "visit1_found", "visit1_chase", "visit1_reward", "day1", "lesson2", "oak500",
        "crawlspace", "basement", "visit2_warning", "visit2_countdown", "visit2_search", "visit2_found",
        "visit2_chase", "visit2_reward", "day2", "oak2000", "visit3", "visit3_found", "visit3_chase",
        "visit3_finish", "jungle_arrival", "jungle200", "jungle300_dialogue", "jungle300", "obsidian_dialogue",
        "obsidian", "excellentjob", "loop", "loop_search", "loop_found", "loop_chase", "deepfried", "crushed"
    };

    /**
     * Suggestion list for spawn <entity>, with the same suggestion-only role as EVENTS.
     */
    private static final String[] SPAWNS = {"bob", "visitor_hide1", "visitor_hide2", "visitor_chase", "visitor_flee"};

    /**
     * Holds only static members and a static event handler, so no instance is ever needed.
     */
    private BobCommands() {
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // Built first so it can be attached under the root below. In each entry the first string
        // is what the user types and the second is the event it fires, so test visit1 runs
        // visit1_countdown and test 2000 runs oak2000.
        LiteralArgumentBuilder<CommandSourceStack> test = Commands.m_82127_("test")
            .then(eventTest("hello", "hello"))
            .then(pickupTest())
            .then(eventTest("oak", "oak50"))
            .then(eventTest("spruce", "spruce50"))
            .then(eventTest("gather", "gather_resources"))
            .then(eventTest("visit1", "visit1_countdown"))
            .then(eventTest("visit1_search", "visit1_search"))
            .then(eventTest("lesson2", "lesson2"))
            .then(eventTest("crawl", "crawlspace"))
            .then(eventTest("basement", "basement"))
            .then(eventTest("visit2", "visit2_countdown"))
            .then(eventTest("visit2_search", "visit2_search"))
            .then(eventTest("2000", "oak2000"))
            .then(eventTest("visit3", "visit3"))
            .then(eventTest("jungle200", "jungle200"))
            .then(eventTest("jungle300", "jungle300"))
            .then(eventTest("obsidian", "obsidian"))
            .then(eventTest("repeat", "final_loop"))
            .then(Commands.m_82127_("reset").executes(context -> reset(context.getSource())))
            .then(Commands.m_82127_("status").executes(context -> status(context.getSource())));

        // The requires predicate sits on the root, so every child inherits the same level 2 check,
        // including test and help. For set_count, integer(0) makes Brigadier reject a negative
        // value before the lambda runs.
        event.getDispatcher().register(Commands.m_82127_("bobthetoolbox")
            .requires(source -> source.m_6761_(2))
            .then(Commands.m_82127_("status").executes(context -> status(context.getSource())))
            .then(Commands.m_82127_("reset").executes(context -> reset(context.getSource())))
            .then(Commands.m_82127_("event")
                .then(Commands.m_82129_("name", StringArgumentType.word())
                    .suggests((context, builder) -> SharedSuggestionProvider.m_82967_(EVENTS, builder))
                    .executes(context -> CampaignManager.commandEvent(
                        context.getSource().m_81372_(),
                        context.getSource().m_81375_(),
                        StringArgumentType.getString(context, "name")))))
            .then(Commands.m_82127_("spawn")
                .then(Commands.m_82129_("entity", StringArgumentType.word())
                    .suggests((context, builder) -> SharedSuggestionProvider.m_82967_(SPAWNS, builder))
                    .executes(context -> CampaignManager.commandSpawn(
                        context.getSource().m_81372_(),
                        context.getSource().m_81375_(),
                        StringArgumentType.getString(context, "entity")))))
            .then(Commands.m_82127_("sound")
                .then(Commands.m_82129_("name", StringArgumentType.word())
                    .suggests((context, builder) -> SharedSuggestionProvider.m_82967_(BobTheToolbox.SOUND_NAMES, builder))
                    .executes(context -> CampaignManager.commandSound(
                        context.getSource().m_81372_(),
                        StringArgumentType.getString(context, "name")))))
            .then(Commands.m_82127_("set_count")
                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0))
                    .executes(context -> CampaignManager.commandSetCount(
                        context.getSource().m_81372_(),
                        IntegerArgumentType.getInteger(context, "value")))))
            .then(Commands.m_82127_("skip")
                .executes(context -> CampaignManager.commandSkip(
                    context.getSource().m_81372_(),
                    context.getSource().m_81375_())))
            .then(test)
            .then(Commands.m_82127_("help").executes(context -> {
                // Sends one line of usage text back to the caller only; false keeps it out of the
                // broadcast to other operators.
                context.getSource().m_288197_(
                    () -> Component.m_237113_("/bobthetoolbox status | reset | event <name> | test <stage> | spawn <entity> | sound <name> | set_count <value> | skip"),
                    false);
                // Brigadier takes the returned int as the command result; 1 reports one success.
                return 1;
            })));
    }

    /**
     * Makes a literal that fires a fixed event, with the event string captured by the lambda, so
     * the user supplies no argument. It calls commandEvent exactly as event <name> does, so test
     * hello and event hello take the same path.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> eventTest(String name, String event) {
        return Commands.m_82127_(name)
            .executes(context -> CampaignManager.commandEvent(
                context.getSource().m_81372_(),
                context.getSource().m_81375_(),
                event));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> pickupTest() {
        // Maps the literal pickup to the event pickup_ready through the same eventTest path.
        return eventTest("pickup", "pickup_ready");
    }

    private static int status(CommandSourceStack source) {
        // CampaignManager.commandStatus builds the message from the level, and it is sent only to
        // the caller, without broadcast.
        source.m_288197_(() -> CampaignManager.commandStatus(source.m_81372_()), false);
        return 1;
    }

    /**
     * Shared by the root reset and test reset. Getting the player throws CommandSyntaxException,
     * so a source without a player, such as the console, fails before the campaign is touched.
     */
    private static int reset(CommandSourceStack source) throws CommandSyntaxException {
        CampaignManager.commandReset(source.m_81372_(), source.m_81375_());
        // Runs only after commandReset returns; true lets the confirmation reach other operators
        // too, unlike status.
        source.m_288197_(() -> Component.m_237113_("Bob The Toolbox campaign reset."), true);
        return 1;
    }
}
