// Stand-in for Brigadier's CommandSyntaxException: plain, the members the mod calls.
package com.mojang.brigadier.exceptions;

/** A command that cannot be parsed or run; the message is what the player reads. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
