// Stand-in for Minecraft's MinecraftServer: plain, the members the mod calls.
package net.minecraft.server;

public class MinecraftServer {
}
