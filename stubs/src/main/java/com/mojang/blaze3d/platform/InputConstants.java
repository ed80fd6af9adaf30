// Stand-in for Blaze3D (Minecraft)'s InputConstants: plain, the members the mod calls.
package com.mojang.blaze3d.platform;

public class InputConstants {
}
