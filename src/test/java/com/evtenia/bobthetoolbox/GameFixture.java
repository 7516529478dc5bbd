package com.evtenia.bobthetoolbox;

import java.nio.file.Files;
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

    private GameFixture() {
    }

    public static synchronized Game game() {
        if (game == null) {
            try {
                game = new Game(Dist.CLIENT, Files.createTempDirectory("bob-world"));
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
        Game old = game();
        old.logout();
        try {
            game = new Game(Dist.CLIENT, Files.createTempDirectory("bob-world"));
            game.client = old.client;
            game.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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
