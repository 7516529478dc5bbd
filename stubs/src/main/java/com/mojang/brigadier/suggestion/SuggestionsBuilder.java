// Stand-in for Brigadier's SuggestionsBuilder: collects completions for the text from start to the end.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<String> texts = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    public String getRemaining() {
        return input.substring(start);
    }

    public String getRemainingLowerCase() {
        return getRemaining().toLowerCase(Locale.ROOT);
    }

    public SuggestionsBuilder suggest(String text) {
        // Brigadier drops a suggestion equal to the remaining text; this stub keeps it.
        texts.add(text);
        return this;
    }

    /** Sorted, without repeats. */
    public Suggestions build() {
        List<Suggestion> list = new ArrayList<>();
        // Sorts case-sensitively, where Brigadier ignores case.
        texts.stream().distinct().sorted().forEach(text -> list.add(new Suggestion(text)));
        return new Suggestions(list);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
