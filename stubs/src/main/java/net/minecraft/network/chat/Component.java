// Stand-in for Minecraft's Component: plain, the members the mod calls.
package net.minecraft.network.chat;

public interface Component {
}
