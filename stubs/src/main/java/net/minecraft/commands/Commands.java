// Stand-in for Minecraft's Commands: plain, the members the mod calls.
package net.minecraft.commands;

public class Commands {
}
