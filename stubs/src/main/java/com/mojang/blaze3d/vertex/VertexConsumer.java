// Stand-in for Blaze3D's VertexConsumer: nothing is drawn; each finished vertex is recorded, transformed by the matrices given.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class VertexConsumer {
    /** A recorded vertex (its colour, uv, overlay and light are not kept). */
    public record Vertex(Vector3f position, Vector3f normal) {
    }

    private final List<Vertex> vertices = new ArrayList<>();
    private Vector3f position;
    private Vector3f normal = new Vector3f();

    public List<Vertex> vertices() { return vertices; }

    public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f p = matrix.transform(new Vector4f(x, y, z, 1.0F));
        position = new Vector3f(p.x, p.y, p.z);
        return this;
    }

    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) { return this; }

    public VertexConsumer m_7421_(float u, float v) { return this; }

    public VertexConsumer m_86008_(int overlay) { return this; }

    public VertexConsumer m_85969_(int light) { return this; }

    public VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) { normal = matrix.transform(new Vector3f(x, y, z)).normalize(); return this; }

    public void m_5752_() { vertices.add(new Vertex(position, normal)); }
}
