// Stand-in for Brigadier's CommandDispatcher: plain, the members the mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

/** The command tree; executes a line by matching its words to nodes, literals before arguments. */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        // Each node here takes exactly one space-separated word. Brigadier's argument types read
        // from a StringReader and may take several words, such as a greedy string.
        for (String word : input.trim().split(" +")) {
            node = match(node, word, source, arguments);
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private CommandNode<S> match(CommandNode<S> parent, String word, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        for (CommandNode<S> node : parent.getChildren()) {
            if (node.isLiteral() && node.canUse(source) && node.parse(word, arguments)) {
                return node;
            }
        }
        CommandSyntaxException error = null;
        for (CommandNode<S> node : parent.getChildren()) {
            if (!node.isLiteral() && node.canUse(source)) {
                try {
                    node.parse(word, arguments);
                    return node;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
        }
        throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
    }
}
