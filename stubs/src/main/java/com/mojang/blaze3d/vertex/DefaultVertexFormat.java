// Stand-in for Blaze3D (Minecraft)'s DefaultVertexFormat: plain, the members the mod calls.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color");
}
