package main.walksy.lib.core.render.gpu;

import java.nio.ByteBuffer;

import org.joml.Matrix4f;

/** A CPU view of a buffer's bytes; closing it runs the upload. */
public final class WLMapping implements AutoCloseable {
    private final ByteBuffer buffer;
    private final Runnable onClose;

    public WLMapping(ByteBuffer buffer, Runnable onClose) {
        this.buffer = buffer;
        this.onClose = onClose;
    }

    /** Writes from byte 0 over the whole buffer, whatever position and limit an earlier upload left. */
    public Writer writer() {
        return new Writer(buffer.clear());
    }

    @Override
    public void close() {
        // This is the only upload; bytes written without closing stay on the CPU side.
        onClose.run();
    }

    /**
     * Writes are relative: each put advances the position, and writing past the limit throws.
     */
    public static final class Writer {
        private final ByteBuffer buffer;

        private Writer(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        /** Column-major, as std140 lays out a mat4. */
        public Writer putMat4f(Matrix4f matrix) {
            // JOML writes at the given index without moving the position, hence the manual advance
            // of 64 bytes.
            matrix.get(buffer.position(), buffer);
            buffer.position(buffer.position() + 16 * Float.BYTES);
            return this;
        }

        public Writer putFloat(float value) {
            buffer.putFloat(value);
            return this;
        }

        public Writer putByte(int value) {
            buffer.put((byte) value);
            return this;
        }
    }
}
