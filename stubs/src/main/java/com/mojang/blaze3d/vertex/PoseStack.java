// Stand-in for Blaze3D (Minecraft)'s PoseStack: plain, the members the mod calls.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
