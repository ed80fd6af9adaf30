// Stand-in for Minecraft's MultiBufferSource: plain, the members the mod calls.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
