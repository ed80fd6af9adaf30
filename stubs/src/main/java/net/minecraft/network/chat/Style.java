// Stand-in for Minecraft's Style: plain, the members the mod calls.
package net.minecraft.network.chat;

public class Style {
}
