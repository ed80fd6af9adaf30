// Stand-in for Minecraft's TextColor: plain, the members the mod calls.
package net.minecraft.network.chat;

public final class TextColor {
}
