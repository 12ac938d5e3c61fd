package net.vulkanmod.vulkan.shader.layout;

import java.util.*;

import net.vulkanmod.vulkan.shader.descriptor.UBO;

/** Stand-in for VulkanMod's aligned struct: lays uniforms out by std140, offsets and sizes in floats. */
public final class AlignedStruct {
    public static final class Builder {
        private final List<Uniform> uniforms = new ArrayList<>();
        private int offset;

        /** Scalars take 1 float, vecN N floats, matN N columns of a vec4 each. */
        public void addUniformInfo(String type, String name) {
            int n = type.length() == 4 ? type.charAt(3) - '0' : 1;
            int size = type.startsWith("mat") ? n * 4 : n;
            int align = size <= 2 ? size : 4;
            offset = (offset + align - 1) / align * align;
            uniforms.add(new Uniform(offset, size));
            offset += size;
        }

        public UBO buildUBO(int binding, int stages) {
            return new UBO(binding, (offset + 3) / 4 * 4 * Float.BYTES, uniforms);
        }
    }
}
