// Stand-in for Brigadier's string argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType {
    public static StringArgumentType greedyString() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        // A missing argument gives null here, whereas Brigadier throws.
        return context.arguments().get(name);
    }
}
