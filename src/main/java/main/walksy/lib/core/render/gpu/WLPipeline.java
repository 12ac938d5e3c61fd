/*
 * Pairs a blaze3d RenderPipeline with its spec, keeps a fixed copy of the spec's uniform block
 * names, and compiles a Vulkan program from the spec the first time vulkan() is called, reusing it
 * after that.
 */
package main.walksy.lib.core.render.gpu;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.List;

public final class WLPipeline {

    private final RenderPipeline pipeline;
    private final WLPipelineSpec spec;
    private final List<String> uniformBlocks;
    private VulkanBackend.Program vulkan;

    public WLPipeline(RenderPipeline pipeline, WLPipelineSpec spec) {
        this.pipeline = pipeline;
        this.spec = spec;
        // Later changes to the spec's list are not seen here, and List.copyOf rejects null names.
        this.uniformBlocks = List.copyOf(spec.uniforms());
    }

    WLPipelineSpec spec() {
        return this.spec;
    }

    VulkanBackend.Program vulkan() {
        // The cache is checked without locking, so two threads calling at once could each compile.
        if (vulkan == null) vulkan = VulkanBackend.compile(spec);
        return vulkan;
    }

    public RenderPipeline pipeline() {
        return this.pipeline;
    }

    List<String> uniformBlocks() {
        return this.uniformBlocks;
    }
}
