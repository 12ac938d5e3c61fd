package net.vulkanmod.vulkan.shader;

/** Stand-in for VulkanMod's graphics pipeline. */
public final class GraphicsPipeline extends Pipeline {
    GraphicsPipeline(Pipeline.Builder builder) {
        super(builder);
    }
}
