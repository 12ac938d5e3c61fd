package main.walksy.lib.core.render.gpu;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL31;
import org.lwjgl.opengl.KHRDebug;
import org.lwjgl.system.MemoryUtil;

/**
 * A uniform block's bytes: a zeroed CPU copy that a closed mapping uploads to a GL uniform buffer.
 * Under VulkanMod there is no GL buffer; draws copy data() instead.
 */
public final class WLUniformBuffer implements AutoCloseable {
    private final ByteBuffer data;
    private int glBuffer;

    public WLUniformBuffer(String label, int bytes) {
        // Zeroed, so bytes that are never written read as 0.
        this.data = MemoryUtil.memCalloc(bytes);
        // Under VulkanMod no GL calls are made and glBuffer stays 0, which map and close check
        // before any GL work.
        if (VulkanBackend.active()) return;
        glBuffer = GL15.glGenBuffers();
        GL15.glBindBuffer(GL31.GL_UNIFORM_BUFFER, glBuffer);
        // Uploading the zeroed copy sizes the GL store to the given number of bytes.
        GL15.glBufferData(GL31.GL_UNIFORM_BUFFER, data, GL15.GL_DYNAMIC_DRAW);
        // Names the buffer in GL debug output where the context can.
        if (GL.getCapabilities().GL_KHR_debug) KHRDebug.glObjectLabel(KHRDebug.GL_BUFFER, glBuffer, label);
    }

    public ByteBuffer data() {
        return data;
    }

    public int glBuffer() {
        return glBuffer;
    }

    public WLMapping map() {
        return new WLMapping(data, () -> {
            if (glBuffer == 0) return;
            GL15.glBindBuffer(GL31.GL_UNIFORM_BUFFER, glBuffer);
            // clear() sets the position to 0 and the limit to the capacity, so the whole block is
            // uploaded whatever the writer left.
            GL15.glBufferSubData(GL31.GL_UNIFORM_BUFFER, 0, data.clear());
        });
    }

    @Override
    public void close() {
        // Only a GL buffer is deleted; under VulkanMod there is none.
        if (glBuffer != 0) GL15.glDeleteBuffers(glBuffer);
        glBuffer = 0;
        MemoryUtil.memFree(data);
    }
}
