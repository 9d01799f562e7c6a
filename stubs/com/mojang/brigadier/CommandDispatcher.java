// Stand-in for Brigadier's dispatcher and builders: a literal, then one greedy string argument.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

import java.util.HashMap;
import java.util.Map;
import java.util.function.ToIntFunction;

public class CommandDispatcher<S> {
    private final Map<String, Node<S>> literals = new HashMap<>();

    public void register(Node<S> literal) {
        // A second literal of the same name replaces the first one, whereas Brigadier merges them.
        literals.put(literal.name, literal);
    }

    /** Runs a command line without its slash, e.g. "mark Burg am See". */
    public int execute(String line, S source) {
        String[] words = line.split(" ", 2);
        Node<S> node = literals.get(words[0]);
        if (node != null && words.length > 1) node = node.argument;
        // Unmatched input throws IllegalArgumentException here, whereas Brigadier throws its
        // checked CommandSyntaxException.
        if (node == null || node.command == null) throw new IllegalArgumentException("Unbekannter Befehl: /" + line);
        return node.command.applyAsInt(new CommandContext<>(source, Map.of(node.name, words[words.length - 1])));
    }

    public static class Node<S> {
        private final String name;
        private Node<S> argument;
        private ToIntFunction<CommandContext<S>> command;

        public Node(String name) {
            this.name = name;
        }

        public Node<S> executes(ToIntFunction<CommandContext<S>> command) {
            this.command = command;
            return this;
        }

        public Node<S> then(Node<S> argument) {
            this.argument = argument;
            return this;
        }
    }
}
