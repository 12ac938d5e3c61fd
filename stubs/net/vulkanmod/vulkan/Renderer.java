package net.vulkanmod.vulkan;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.util.*;

import net.vulkanmod.vulkan.shader.*;
import net.vulkanmod.vulkan.shader.descriptor.UBO;
import net.vulkanmod.vulkan.shader.layout.Uniform;
import net.vulkanmod.vulkan.texture.*;

/** Stand-in for VulkanMod's renderer: keeps its state and each draw's vertices, images and UBO bytes. */
public final class Renderer {
    public static final List<Draw> DRAWS = new ArrayList<>();
    public static int[] scissor;
    private static final Renderer INSTANCE = new Renderer();
    private static final Drawer DRAWER = new Drawer();
    public Pipeline boundPipeline;
    public boolean renderPassOpen;
    private Map<Integer, byte[]> uploaded = Map.of();

    public static Renderer getInstance() { return INSTANCE; }
    public static Drawer getDrawer() { return DRAWER; }
    public static void setScissor(int x, int y, int width, int height) { scissor = new int[]{x, y, width, height}; }
    public static void resetScissor() { scissor = null; }
    public void bindGraphicsPipeline(GraphicsPipeline pipeline) { boundPipeline = pipeline; }
    public void endRenderPass() { renderPassOpen = false; }

    public void uploadAndBindUBOs(Pipeline pipeline) {
        Map<Integer, byte[]> blocks = new HashMap<>();
        for (UBO ubo : pipeline.buffers) {
            ByteBuffer bytes = ByteBuffer.allocate(ubo.getSize());
            for (Uniform uniform : ubo.getUniforms()) {
                bytes.put(uniform.getOffset() * Float.BYTES, uniform.getSupplier().get().buffer(), 0, uniform.getSize() * Float.BYTES);
            }
            blocks.put(ubo.binding, bytes.array());
        }
        uploaded = blocks;
    }

    public record Draw(int[] scissor, ByteBuffer vertices, int vertexCount,
                       VulkanImage[] textures, Map<Integer, byte[]> ubos) {}

    public static final class Drawer {
        public void draw(ByteBuffer vertices, VertexFormat.class_5596 mode, VertexFormat format, int vertexCount) {
            INSTANCE.renderPassOpen = true;
            ByteBuffer copy = ByteBuffer.allocate(vertices.remaining()).order(vertices.order()).put(vertices.duplicate()).flip();
            DRAWS.add(new Draw(scissor, copy, vertexCount, VTextureSelector.BOUND.clone(), INSTANCE.uploaded));
        }
    }
}
