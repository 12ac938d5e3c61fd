package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10865;

import org.joml.Matrix4f;

/** Stand-in for blaze3d's RenderSystem. The device is the OpenGL one unless VulkanMod is loaded. */
public final class RenderSystem {
    private static final class_5590 QUAD_INDICES = new class_5590();
    private static final Matrix4f PROJECTION = new Matrix4f();
    private static final ScissorState SCISSOR = new ScissorState();
    private static GpuDevice device;

    public static GpuDevice getDevice() {
        if (device == null) device = FabricLoader.getInstance().isModLoaded("vulkanmod") ? new GpuDevice() : new class_10865();
        return device;
    }

    /**
     * Every mode gets the quad pattern here, whereas blaze3d keeps a sequential buffer per mode.
     */
    public static class_5590 getSequentialBuffer(VertexFormat.class_5596 mode) { return QUAD_INDICES; }
    public static Matrix4f getProjectionMatrix() { return PROJECTION; }
    public static ScissorState getScissorStateForRenderTypeDraws() { return SCISSOR; }

    /** The shared sequential index buffer: 0 1 2 2 3 0 for each quad's four vertices. */
    public static final class class_5590 {
        private static final int[] QUAD = {0, 1, 2, 2, 3, 0};
        private GpuBuffer buffer = new GpuBuffer(0);

        public GpuBuffer method_68274(int indexCount) {
            if (buffer.data.capacity() < indexCount * Integer.BYTES) {
                buffer = new GpuBuffer(indexCount * Integer.BYTES);
                for (int i = 0; i < indexCount; i++) buffer.data.putInt(i * Integer.BYTES, i / 6 * 4 + QUAD[i % 6]);
            }
            return buffer;
        }

        /**
         * Always 32-bit here, whereas blaze3d uses 16-bit indices while they fit.
         */
        public VertexFormat.class_5595 method_31924() { return VertexFormat.class_5595.field_27373; }
    }
}
