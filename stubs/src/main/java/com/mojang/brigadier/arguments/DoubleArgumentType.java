// Stand-in for Brigadier's DoubleArgumentType: plain, the members the mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(String word) throws CommandSyntaxException {
        double value;
        try {
            // Double.parseDouble also accepts forms such as 1e3 or 2d, which Brigadier rejects
            // because its reader takes only digits, '.' and '-'.
            value = Double.parseDouble(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected double, found '" + word + "'");
        }
        if (!(value >= minimum && value <= maximum)) {
            throw new CommandSyntaxException("Double must be between " + minimum + " and " + maximum + ", found " + value);
        }
        return value;
    }
}
