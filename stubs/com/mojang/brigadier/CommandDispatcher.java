// Stand-in for Brigadier's dispatcher and builders: a literal, optionally followed by one greedy
// string argument that takes the rest of the line.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

import java.util.HashMap;
import java.util.Map;
import java.util.function.ToIntFunction;

public class CommandDispatcher<S> {
    private final Map<String, Node<S>> literals = new HashMap<>();

    public void register(Node<S> literal) {
        literals.put(literal.name, literal);
    }

    /** Runs a typed command line without its slash, e.g. "mark Burg am See". */
    public int execute(String line, S source) {
        int space = line.indexOf(' ');
        Node<S> node = literals.get(space < 0 ? line : line.substring(0, space));
        Map<String, String> arguments = new HashMap<>();
        if (node != null && space >= 0) {
            node = node.argument;
            if (node != null) arguments.put(node.name, line.substring(space + 1));
        }
        if (node == null || node.command == null) {
            throw new IllegalArgumentException("Unbekannter oder unvollständiger Befehl: /" + line);
        }
        return node.command.applyAsInt(new CommandContext<>(source, arguments));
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
