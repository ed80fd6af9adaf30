// Stand-in for Brigadier's ArgumentType: plain, the members the mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Reads one word of the command line. */
    T parse(String word) throws CommandSyntaxException;
}
