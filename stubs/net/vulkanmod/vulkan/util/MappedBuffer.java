package net.vulkanmod.vulkan.util;

import java.nio.ByteBuffer;

/** Stand-in for VulkanMod's mapped buffer: the memory a uniform reads from. */
public record MappedBuffer(ByteBuffer buffer) {
    public static MappedBuffer createFromBuffer(ByteBuffer buffer) { return new MappedBuffer(buffer); }
}
