// Stand-in for Brigadier's IntegerArgumentType: plain, the members the mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(String word) throws CommandSyntaxException {
        int value;
        try {
            // Integer.parseInt also accepts a leading '+', as in +5, which Brigadier rejects
            // because its reader takes only digits, '.' and '-'.
            value = Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected integer, found '" + word + "'");
        }
        if (value < minimum || value > maximum) {
            throw new CommandSyntaxException("Integer must be between " + minimum + " and " + maximum + ", found " + value);
        }
        return value;
    }
}
