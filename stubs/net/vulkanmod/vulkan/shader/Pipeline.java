package net.vulkanmod.vulkan.shader;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.util.List;

import net.vulkanmod.vulkan.shader.descriptor.*;

import org.lwjgl.system.MemoryUtil;
import org.lwjgl.util.shaderc.Shaderc;

/** Stand-in for VulkanMod's pipeline: uniforms, samplers, and SPIR-V from shaderc. */
public abstract class Pipeline {
    public final List<UBO> buffers;
    public final List<ImageDescriptor> imageDescriptors;
    public final byte[] vertexSpirv, fragmentSpirv;

    Pipeline(Builder builder) {
        buffers = builder.buffers;
        imageDescriptors = builder.imageDescriptors;
        vertexSpirv = builder.vertexSpirv;
        fragmentSpirv = builder.fragmentSpirv;
    }

    public static final class Builder {
        private List<UBO> buffers = List.of();
        private List<ImageDescriptor> imageDescriptors = List.of();
        private byte[] vertexSpirv, fragmentSpirv;

        /**
         * Ignores the format and name, which VulkanMod's builder keeps.
         */
        public Builder(VertexFormat format, String name) {}

        public void setUniforms(List<UBO> buffers, List<ImageDescriptor> imageDescriptors) {
            this.buffers = buffers;
            this.imageDescriptors = imageDescriptors;
        }

        /** Compiles both stages to SPIR-V; a stage that does not compile throws with shaderc's message. */
        public void compileShaders(String name, String vertex, String fragment) {
            vertexSpirv = compile(name + ".vsh", vertex, Shaderc.shaderc_glsl_vertex_shader);
            fragmentSpirv = compile(name + ".fsh", fragment, Shaderc.shaderc_glsl_fragment_shader);
        }

        public GraphicsPipeline createGraphicsPipeline() { return new GraphicsPipeline(this); }

        private static byte[] compile(String name, String source, int kind) {
            long compiler = Shaderc.shaderc_compiler_initialize();
            long result = Shaderc.shaderc_compile_into_spv(compiler, source, kind, name, "main", MemoryUtil.NULL);
            try {
                if (Shaderc.shaderc_result_get_compilation_status(result) != Shaderc.shaderc_compilation_status_success) {
                    throw new IllegalStateException(name + ": " + Shaderc.shaderc_result_get_error_message(result));
                }
                ByteBuffer spirv = Shaderc.shaderc_result_get_bytes(result);
                byte[] bytes = new byte[spirv.remaining()];
                spirv.get(bytes);
                return bytes;
            } finally {
                Shaderc.shaderc_result_release(result);
                Shaderc.shaderc_compiler_release(compiler);
            }
        }
    }
}
