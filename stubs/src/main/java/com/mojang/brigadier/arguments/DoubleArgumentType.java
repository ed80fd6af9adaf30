// Stand-in for Brigadier's DoubleArgumentType: plain, the members the mod calls.
package com.mojang.brigadier.arguments;

public class DoubleArgumentType implements ArgumentType<Double> {
}
