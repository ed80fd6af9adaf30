// Stand-in for Brigadier's IntegerArgumentType: plain, the members the mod calls.
package com.mojang.brigadier.arguments;

public class IntegerArgumentType implements ArgumentType<Integer> {
}
