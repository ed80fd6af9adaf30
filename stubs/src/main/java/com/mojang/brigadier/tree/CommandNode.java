// Stand-in for Brigadier's CommandNode: plain, the members the mod calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** A built node: a literal word (type null) or a named argument, who may use it, what it runs, its children. */
public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }

    public String getName() {
        return name;
    }

    public List<CommandNode<S>> getChildren() {
        return children;
    }

    public void addChild(CommandNode<S> child) {
        children.add(child);
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public boolean isLiteral() {
        return type == null;
    }

    /** Whether the word is this literal; for an argument, parses the word into the arguments (or throws). */
    public boolean parse(String word, Map<String, Object> arguments) throws CommandSyntaxException {
        if (type == null) {
            return name.equals(word);
        }
        arguments.put(name, type.parse(word));
        return true;
    }
}
