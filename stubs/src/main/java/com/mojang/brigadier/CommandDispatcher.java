// Stand-in for Brigadier's CommandDispatcher: plain, the members the mod calls.
package com.mojang.brigadier;

public class CommandDispatcher<S> {
}
