/*
 * Manages a growable vertex area that map() hands out for writing. On Vulkan it is only a native
 * staging buffer, which draws read directly. On OpenGL a staging buffer and a GpuBuffer of equal
 * capacity are kept, and the mapping's finish action uploads the written bytes and enlarges the
 * sequential index buffer.
 */
package main.walksy.lib.core.render.gpu;

import com.mojang.blaze3d.buffers.BufferType;
import com.mojang.blaze3d.buffers.BufferUsage;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;

import org.lwjgl.system.MemoryUtil;

public final class WLVertexBuffer implements AutoCloseable {

    /**
     * The 64 KiB floor keeps small growths from reallocating every frame.
     */
    private static final int MIN_CAPACITY = 64 * 1024;
    /**
     * Used as the smallest assumed vertex size when estimating how many quad indices the data may
     * need.
     */
    private static final int MIN_STRIDE = 12;

    private final String label;
    private GpuBuffer buffer;
    private ByteBuffer staging;
    private int capacity;

    public WLVertexBuffer(String label) {
        this.label = label;
    }

    public WLMapping map(int bytesNeeded) {
        if (VulkanBackend.active()) {
            // Growing frees the old memory first, so earlier contents are not kept.
            if (staging == null || capacity < bytesNeeded) {
                close();
                capacity = Math.max(bytesNeeded, MIN_CAPACITY);
                staging = MemoryUtil.memAlloc(capacity);
            }
            // Nothing to upload on Vulkan, so the finish action does nothing.
            return new WLMapping(staging, () -> {
            });
        }
        if (buffer == null || capacity < bytesNeeded) {
            close();
            capacity = Math.max(bytesNeeded, MIN_CAPACITY);
            buffer = RenderSystem.getDevice().createBuffer(
                    () -> label, BufferType.VERTICES, BufferUsage.DYNAMIC_WRITE, capacity);
            staging = MemoryUtil.memAlloc(capacity);
        }

        // The current buffers are captured so the upload goes to the buffers that existed when
        // this mapping was made.
        GpuBuffer target = buffer;
        ByteBuffer bytes = staging;
        return new WLMapping(bytes, () -> {
            // Only the first bytesNeeded bytes are uploaded, from offset 0.
            bytes.position(0).limit(bytesNeeded);
            RenderSystem.getDevice().createCommandEncoder().writeToBuffer(target, bytes, 0);
            // Example: 1200 bytes / 12 = 100 vertices, 25 quads, 150 indices; at least 6 are
            // requested.
            RenderSystem.getSequentialBuffer(VertexFormat.class_5596.field_27382)
                    .method_68274(Math.max(6, bytesNeeded / MIN_STRIDE / 4 * 6));
        });
    }

    ByteBuffer staging() {
        return this.staging;
    }

    GpuBuffer buffer() {
        return this.buffer;
    }

    @Override
    public void close() {
        if (buffer != null) {
            buffer.close();
            buffer = null;
        }
        if (staging != null) {
            MemoryUtil.memFree(staging);
            staging = null;
        }
    }
}
