// Stand-in for Blaze3D (Minecraft)'s Window: plain, the members the mod calls.
package com.mojang.blaze3d.platform;

public class Window {
    public long handle = 1L;
    public int guiScaledWidth = 427;
    public int guiScaledHeight = 240;

    public long getWindow() {
        return handle;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }
}
