// Stand-in for Minecraft's OverlayTexture: plain, the members the mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /**
     * Zero here; Minecraft packs (0, 10).
     */
    public static final int NO_OVERLAY = 0;
}
