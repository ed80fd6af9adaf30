// Stand-in for Minecraft's CommandSourceStack: plain, the members the mod calls.
package net.minecraft.commands;

public class CommandSourceStack {
}
