package com.mojang.blaze3d.buffers;

import java.nio.*;

/** Stand-in for blaze3d's GpuBuffer: keeps its bytes in heap memory. */
public class GpuBuffer implements AutoCloseable {
    public final ByteBuffer data;

    public GpuBuffer(int size) { data = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder()); }
    /**
     * Frees nothing, unlike blaze3d's buffer, which releases its GPU memory.
     */
    @Override public void close() {}
}
