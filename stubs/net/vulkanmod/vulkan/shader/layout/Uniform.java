package net.vulkanmod.vulkan.shader.layout;

import java.util.function.Supplier;

import net.vulkanmod.vulkan.util.MappedBuffer;

/** Stand-in for VulkanMod's uniform: its place in floats and its bytes' source. */
public final class Uniform {
    private final int offset, size;
    private Supplier<MappedBuffer> supplier;

    Uniform(int offset, int size) {
        this.offset = offset;
        this.size = size;
    }

    public int getOffset() { return offset; }
    public int getSize() { return size; }
    public Supplier<MappedBuffer> getSupplier() { return supplier; }
    public void setSupplier(Supplier<MappedBuffer> supplier) { this.supplier = supplier; }
}
