// Stand-in for Blaze3D (Minecraft)'s VertexFormat: plain, the members the mod calls.
package com.mojang.blaze3d.vertex;

/** A vertex layout by name; the stand-in's buffers record position and colour whatever the format. */
public class VertexFormat {
    public final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    public enum Mode {
        QUADS
    }
}
