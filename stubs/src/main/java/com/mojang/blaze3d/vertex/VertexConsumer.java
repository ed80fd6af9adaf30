// Stand-in for Blaze3D (Minecraft)'s VertexConsumer: plain, the members the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Records every vertex given to it (position already through the pose matrix). */
public class VertexConsumer {
    public final List<Vertex> vertices = new ArrayList<>();

    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f p = pose.transformPosition(x, y, z, new Vector3f());
        vertices.add(new Vertex(p.x, p.y, p.z));
        return this;
    }

    public VertexConsumer setColor(float r, float g, float b, float a) {
        Vertex v = vertices.get(vertices.size() - 1);
        v.r = r;
        v.g = g;
        v.b = b;
        v.a = a;
        return this;
    }

    public static final class Vertex {
        public final float x, y, z;
        public float r = 1F, g = 1F, b = 1F, a = 1F;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
