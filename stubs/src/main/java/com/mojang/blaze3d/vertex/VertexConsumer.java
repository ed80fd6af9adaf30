// Stand-in for Blaze3D (Minecraft)'s VertexConsumer: plain, the members the mod calls.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
