// Stand-in for Minecraft's OverlayTexture: plain, the members the mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
