package net.vulkanmod.vulkan.shader.descriptor;

import java.util.List;

import net.vulkanmod.vulkan.shader.layout.Uniform;

/** Stand-in for VulkanMod's uniform buffer descriptor; its size is in bytes. */
public final class UBO {
    public final int binding;
    private final int size;
    private final List<Uniform> uniforms;

    public UBO(int binding, int size, List<Uniform> uniforms) {
        this.binding = binding;
        this.size = size;
        this.uniforms = uniforms;
    }

    public int getSize() { return size; }
    public List<Uniform> getUniforms() { return uniforms; }
}
