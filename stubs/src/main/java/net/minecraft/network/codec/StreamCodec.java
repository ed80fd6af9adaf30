// Stand-in for Minecraft's StreamCodec: plain, the members the mod calls.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
}
