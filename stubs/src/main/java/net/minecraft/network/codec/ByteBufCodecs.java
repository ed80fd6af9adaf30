// Stand-in for Minecraft's ByteBufCodecs: plain, the members the mod calls.
package net.minecraft.network.codec;

public interface ByteBufCodecs {
}
