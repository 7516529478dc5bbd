package com.evtenia.bobthetoolbox;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraftforge.api.distmarker.Dist;
import standin.game.Game;
import standin.game.Log;

/**
 * One stand-in game per test JVM, loaded as the start loads it: Forge keeps its registries and buses for
 * the whole process, so the mod is loaded once and every test plays on the same world.
 */
public final class GameFixture {
    private static Game game;
    private static Path world;

    private GameFixture() {
    }

    public static synchronized Game game() {
        if (game == null) {
            try {
                world = Files.createTempDirectory("bob-world");
                game = new Game(Dist.CLIENT, world);
                game.load();
                game.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return game;
    }

    /**
     * Logs the player out and starts a new server on a new world folder, with a new player, keeping the
     * loaded mod and its client: a test that needs the story from its start calls this first.
     */
    public static synchronized Game fresh() {
        try {
            game();
            return startOn(Files.createTempDirectory("bob-world"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves and stops the game, then starts it again on the same world folder, as a second start would. */
    public static synchronized Game restart() {
        try {
            game().stop();
            return startOn(world);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Game startOn(Path folder) throws Exception {
        Game old = game;
        old.logout();
        world = folder;
        game = new Game(Dist.CLIENT, folder);
        game.client = old.client;
        game.start();
        return game;
    }

    /** Plays the lines and returns what they printed. */
    public static List<String> play(String... lines) {
        Game g = game();
        int from = Log.lines().size();
        for (String line : lines) g.run(line);
        List<String> all = Log.lines();
        return all.subList(from, all.size());
    }
}
