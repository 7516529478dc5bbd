// Stand-in game: prints what the player would see or hear, one line each, and keeps the lines for tests.
package standin.game;

import java.util.ArrayList;
import java.util.List;

public final class Log {
    private static final List<String> LINES = new ArrayList<>();

    private Log() {
    }

    public static synchronized void print(String line) {
        LINES.add(line);
        System.out.println(line);
    }

    /** Every line printed so far, in order. */
    public static synchronized List<String> lines() { return new ArrayList<>(LINES); }
}
