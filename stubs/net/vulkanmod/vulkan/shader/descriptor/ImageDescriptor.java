package net.vulkanmod.vulkan.shader.descriptor;

/** Stand-in for VulkanMod's sampler descriptor. */
public record ImageDescriptor(int binding, String qualifier, String name, int imageIdx) {}
