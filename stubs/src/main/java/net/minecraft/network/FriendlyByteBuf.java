// Stand-in for Minecraft's FriendlyByteBuf: plain, the members the mod calls.
package net.minecraft.network;

/**
 * Owns a heap buffer here; Minecraft's wraps a given ByteBuf.
 */
public class FriendlyByteBuf extends io.netty.buffer.UnpooledHeapByteBuf {
    public FriendlyByteBuf() {
        super(io.netty.buffer.UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }
}
