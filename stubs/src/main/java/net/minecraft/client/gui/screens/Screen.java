// Stand-in for Minecraft's Screen: plain, the members the mod calls.
package net.minecraft.client.gui.screens;

public abstract class Screen {
}
