// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses a line word by word
// (words split on single spaces), runs the command of the node reached, and completes the last word.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.error != null) {
            throw parse.error;
        }
        return parse.node.getCommand().run(new CommandContext<>(parse.source, parse.arguments));
    }

    public ParseResults<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        CommandNode<S> completeFrom = null;
        Map<String, Object> completeArguments = null;
        int completeStart = 0;
        CommandSyntaxException error = null;
        while (true) {
            int start = reader.getCursor();
            int end = input.indexOf(' ', start);
            if (end < 0) {
                end = input.length();
                completeFrom = node;
                completeArguments = new LinkedHashMap<>(arguments);
                completeStart = start;
            }
            String word = input.substring(start, end);
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode && child.canUse(source) && child.getName().equals(word)) {
                    next = child;
                }
            }
            CommandSyntaxException argumentError = null;
            for (CommandNode<S> child : node.getChildren()) {
                // Arguments are tried only when no literal matched, as in Brigadier. Here, though,
                // every argument that parses overwrites next and adds its value, so the last one
                // wins, whereas Brigadier keeps each branch apart and picks the best.
                if (next != null || word.isEmpty() || !(child instanceof ArgumentCommandNode<S, ?> argument)
                        || !child.canUse(source)) {
                    continue;
                }
                reader.setCursor(start);
                try {
                    Object value = argument.getType().parse(reader);
                    if (reader.getCursor() != end) {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                            input, reader.getCursor());
                    }
                    arguments.put(child.getName(), value);
                    next = child;
                } catch (CommandSyntaxException e) {
                    if (argumentError == null) {
                        argumentError = e;
                    }
                }
            }
            if (next == null) {
                // If a later word matches nothing, this stub gives the first argument error or
                // "Unknown or incomplete command". Brigadier gives "Incorrect argument for
                // command" unless exactly one argument failed.
                error = argumentError != null ? argumentError : unknown(input, start);
                break;
            }
            node = next;
            if (end == input.length()) {
                break;
            }
            reader.setCursor(end + 1);
        }
        if (error == null && node.getCommand() == null) {
            error = unknown(input, input.length());
        }
        return new ParseResults<>(input, source, node, arguments, error, completeFrom, completeArguments, completeStart);
    }

    private static CommandSyntaxException unknown(String input, int cursor) {
        return new CommandSyntaxException("Unknown or incomplete command", input, cursor);
    }

    /** Completions for the last word of the parsed line. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        SuggestionsBuilder all = new SuggestionsBuilder(parse.input, parse.completeStart);
        if (parse.completeFrom == null) {
            return all.buildFuture();
        }
        for (CommandNode<S> child : parse.completeFrom.getChildren()) {
            if (!child.canUse(parse.source)) {
                continue;
            }
            if (child instanceof LiteralCommandNode) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(all.getRemainingLowerCase())) {
                    all.suggest(child.getName());
                }
            } else if (child instanceof ArgumentCommandNode<S, ?> argument && argument.getCustomSuggestions() != null) {
                try {
                    Suggestions found = argument.getCustomSuggestions().getSuggestions(
                        new CommandContext<>(parse.source, parse.completeArguments),
                        new SuggestionsBuilder(parse.input, parse.completeStart)).join();
                    for (Suggestion suggestion : found.getList()) {
                        all.suggest(suggestion.getText());
                    }
                } catch (CommandSyntaxException e) {
                    // a provider that fails offers nothing
                }
            }
        }
        return all.buildFuture();
    }
}
