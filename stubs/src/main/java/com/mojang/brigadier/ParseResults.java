// Stand-in for Brigadier's ParseResults: the outcome of CommandDispatcher.parse, used by execute and
// by getCompletionSuggestions.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Map;

public final class ParseResults<S> {
    final String input;
    final S source;
    final CommandNode<S> node;              // last node reached
    final Map<String, Object> arguments;    // parsed argument values by name
    final CommandSyntaxException error;     // null when the line can run
    final CommandNode<S> completeFrom;      // node whose children may complete the last word, or null
    final Map<String, Object> completeArguments;
    final int completeStart;                // where the last word starts

    ParseResults(String input, S source, CommandNode<S> node, Map<String, Object> arguments,
                 CommandSyntaxException error, CommandNode<S> completeFrom,
                 Map<String, Object> completeArguments, int completeStart) {
        this.input = input;
        this.source = source;
        this.node = node;
        this.arguments = arguments;
        this.error = error;
        this.completeFrom = completeFrom;
        this.completeArguments = completeArguments;
        this.completeStart = completeStart;
    }
}
