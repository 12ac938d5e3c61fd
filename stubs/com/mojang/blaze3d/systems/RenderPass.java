package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.util.*;

/** Stand-in for blaze3d's RenderPass: keeps each draw's state and vertices; OPENED lists all passes. */
public final class RenderPass implements AutoCloseable {
    public static final List<RenderPass> OPENED = new ArrayList<>();
    public final GpuTexture target;
    public final List<Draw> draws = new ArrayList<>();
    private final Map<String, GpuTexture> samplers = new HashMap<>();
    private RenderPipeline pipeline;
    private int[] scissor;
    private GpuBuffer vertexBuffer, indexBuffer;

    RenderPass(GpuTexture target) {
        this.target = target;
        OPENED.add(this);
    }

    public void setPipeline(RenderPipeline pipeline) { this.pipeline = pipeline; }
    public void bindSampler(String name, GpuTexture texture) { samplers.put(name, texture); }
    public void enableScissor(int x, int y, int width, int height) { scissor = new int[]{x, y, width, height}; }
    public void disableScissor() { scissor = null; }
    public void setVertexBuffer(int slot, GpuBuffer buffer) { vertexBuffer = buffer; }
    public void setIndexBuffer(GpuBuffer buffer, VertexFormat.class_5595 type) { indexBuffer = buffer; }
    /**
     * Does nothing here, whereas blaze3d ends the pass on close.
     */
    @Override public void close() {}

    /**
     * Records the state and a copy of the vertex bytes instead of rasterising, so the target's
     * pixels stay unchanged.
     */
    public void drawIndexed(int firstIndex, int indexCount) {
        ByteBuffer vertices = ByteBuffer.allocate(vertexBuffer.data.capacity()).order(vertexBuffer.data.order())
                .put(0, vertexBuffer.data, 0, vertexBuffer.data.capacity());
        draws.add(new Draw(pipeline, Map.copyOf(samplers), scissor, vertices, indexBuffer, firstIndex, indexCount));
    }

    public record Draw(RenderPipeline pipeline, Map<String, GpuTexture> samplers, int[] scissor, ByteBuffer vertices,
                       GpuBuffer indexBuffer, int firstIndex, int indexCount) {}
}
