/*
 * Turns a WLPipelineSpec into a VulkanMod GraphicsPipeline and draws with it. compile loads the
 * vsh and fsh resources, converts them with VulkanShaderSource and, for every uniform block,
 * allocates zeroed off-heap staging memory whose slices back each VulkanMod Uniform; the pipeline
 * and that memory travel together in Compiled. draw copies the caller's blocks into the staging
 * memory, sets fixed raster state plus blend and scissor, binds the pipeline, textures and UBOs,
 * draws triangles and then restores vanilla's scissor. Textures are addressed by integer id and
 * resolved through VulkanModTextures.
 */
package main.walksy.lib.core.render.gpu;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.vulkanmod.vulkan.Renderer;
import net.vulkanmod.vulkan.VRenderSystem;
import net.vulkanmod.vulkan.shader.GraphicsPipeline;
import net.vulkanmod.vulkan.shader.Pipeline;
import net.vulkanmod.vulkan.shader.descriptor.ImageDescriptor;
import net.vulkanmod.vulkan.shader.descriptor.UBO;
import net.vulkanmod.vulkan.shader.layout.AlignedStruct;
import net.vulkanmod.vulkan.shader.layout.Uniform;
import net.vulkanmod.vulkan.texture.VTextureSelector;
import net.vulkanmod.vulkan.texture.VulkanImage;
import net.vulkanmod.vulkan.util.MappedBuffer;

import org.lwjgl.system.MemoryUtil;

/**
 * Compiles and draws WalksyLib pipelines through VulkanMod's renderer.
 */
final class VulkanModRenderer {
    /**
     * Passed to the converter so shaders can tell they run under VulkanMod, the same define WLGpu
     * adds on its own pipelines.
     */
    private static final String DEFINE = "#define WALKSYLIB_VULKANMOD";
    // GL enum values, as VulkanMod's state setters take them.
    private static final int GL_ONE = 1;
    private static final int GL_TRIANGLES = 4;
    private static final int GL_SRC_ALPHA = 770;
    private static final int GL_ONE_MINUS_SRC_ALPHA = 771;

    private VulkanModRenderer() {}

    static Compiled compile(WLPipelineSpec spec) {
        // Resolved first because its attribute names feed the shader conversion.
        VertexFormat format = vertexFormat(spec.format());

        VulkanShaderSource source = VulkanShaderSource.convert(
                source(spec.vertexShader(), "vsh"),
                source(spec.fragmentShader(), "fsh"),
                format.getElementAttributeNames(),
                DEFINE
        );

        List<UBO> ubos = new ArrayList<>();
        Map<String, ByteBuffer> staging = new HashMap<>();
        for (Map.Entry<String, VulkanShaderSource.Block> block : source.blocks().entrySet()) {
            AlignedStruct.Builder struct = new AlignedStruct.Builder();
            for (String[] field : block.getValue().fields()) {
                struct.addUniformInfo(field[0], field[1]);
            }
            UBO ubo = struct.buildUBO(block.getValue().binding(), Integer.MAX_VALUE);
            // At least 16 bytes (four floats), even for an empty or smaller block. memCalloc
            // zero-fills, so any uniform that draw never writes reads as zero. The memory is kept
            // in staging for the life of the Compiled.
            ByteBuffer cpu = MemoryUtil.memCalloc(Math.max(Float.BYTES * 4, ubo.getSize()));
            for (Uniform uniform : ubo.getUniforms()) {
                // Offsets and sizes count floats, so both are scaled by Float.BYTES: a uniform at
                // offset 4 with size 4 maps bytes 16 to 31 of cpu.
                MappedBuffer slice = MappedBuffer.createFromBuffer(MemoryUtil.memByteBuffer(
                        MemoryUtil.memAddress0(cpu) + (long) uniform.getOffset() * Float.BYTES,
                        uniform.getSize() * Float.BYTES));
                // The supplier hands back the same slice every time, so whatever draw copies into
                // cpu is what the uniform reads when UBOs are uploaded.
                uniform.setSupplier(() -> slice);
            }
            ubos.add(ubo);
            // Keyed by block name, the key draw uses to match the caller's blocks.
            staging.put(block.getKey(), cpu);
        }
        List<ImageDescriptor> samplers = new ArrayList<>();
        for (Map.Entry<String, Integer> sampler : source.samplers().entrySet()) {
            // The texture unit is the sampler's position in spec.samplers(); a sampler the spec
            // does not list gives indexOf -1, which Math.max turns into unit 0.
            samplers.add(new ImageDescriptor(sampler.getValue(), "sampler2D", sampler.getKey(),
                    Math.max(0, spec.samplers().indexOf(sampler.getKey()))));
        }

        Pipeline.Builder builder = new Pipeline.Builder(format, "walksylib/" + spec.name());
        builder.setUniforms(ubos, samplers);
        builder.compileShaders("walksylib/" + spec.name(), source.vertex(), source.fragment());
        return new Compiled(builder.createGraphicsPipeline(), staging);
    }

    static void draw(
            Compiled program,
            Map<String, WLUniformBuffer> blocks,
            int[] textures,
            ByteBuffer vertices,
            WLVertexFormat format,
            int vertexCount,
            WLBlend blend,
            int[] scissor
    ) {
        // Copy each supplied block into the staging memory the pipeline's uniforms read from.
        for (Map.Entry<String, WLUniformBuffer> block : blocks.entrySet()) {
            ByteBuffer staging = program.staging.get(block.getKey());
            // Blocks the shader does not declare have no staging memory and are skipped.
            if (staging == null) continue;
            ByteBuffer supplied = block.getValue().data();
            // Copies only the smaller capacity: a 64-byte block into 16 bytes of staging copies
            // 16, and a shorter block leaves the rest of staging as the last draw wrote it.
            MemoryUtil.memCopy(MemoryUtil.memAddress0(supplied), MemoryUtil.memAddress0(staging),
                    Math.min(supplied.capacity(), staging.capacity()));
        }

        applyState(blend, scissor);

        Renderer renderer = Renderer.getInstance();
        VRenderSystem.setPrimitiveTopologyGL(GL_TRIANGLES);
        renderer.bindGraphicsPipeline(program.pipeline);
        for (int unit = 0; unit < textures.length; unit++) {
            // The array index is the texture unit, so ids of zero or below leave that unit
            // unbound; ids with no VulkanMod image are skipped as well.
            if (textures[unit] <= 0) continue;
            VulkanImage image = VulkanModTextures.image(textures[unit]);
            if (image != null) VTextureSelector.bindTexture(unit, image);
        }
        // Runs after the staging copy, so the values uploaded are this draw's.
        renderer.uploadAndBindUBOs(program.pipeline);
        // Uses the format passed to draw, not the one the pipeline was compiled with, in the same
        // primitive mode WLGpu gives its pipelines.
        Renderer.getDrawer().draw(vertices, VertexFormat.class_5596.field_27382, vertexFormat(format), vertexCount);
        // Put the scissor back to vanilla's state for the draws that follow.
        restoreScissor();
    }

    /**
     * Restores the scissor rectangle vanilla currently has, or resets it when vanilla has none.
     */
    static void restoreScissor() {
        int[] clip = VanillaScissor.box();
        if (clip == null) Renderer.resetScissor();
        else Renderer.setScissor(clip[0], clip[1], clip[2], clip[3]);
    }

    static void makeReadable(int target) {
        VulkanImage image = VulkanModTextures.image(target);
        // Unknown ids return before the render pass is ended.
        if (image == null) return;
        // The layout change happens outside the render pass.
        Renderer.getInstance().endRenderPass();
        image.readOnlyLayout();
    }

    static int textureWidth(int id) {
        VulkanImage image = VulkanModTextures.image(id);
        // Unknown ids report a width of 0; textureHeight does the same.
        return image == null ? 0 : image.width;
    }

    static int textureHeight(int id) {
        VulkanImage image = VulkanModTextures.image(id);
        return image == null ? 0 : image.height;
    }

    private static void applyState(WLBlend blend, int[] scissor) {
        // Depth test and depth writes off, culling off and all four channels written, matching
        // NO_DEPTH_TEST and withDepthWrite(false) on WLGpu's path.
        VRenderSystem.disableDepthTest();
        VRenderSystem.depthMask(false);
        VRenderSystem.disableCull();
        VRenderSystem.colorMask(true, true, true, true);
        switch (blend) {
            case OPAQUE -> VRenderSystem.disableBlend();
            case TRANSLUCENT -> {
                VRenderSystem.enableBlend();
                // Color is weighted by source alpha; alpha is combined as ONE and
                // ONE_MINUS_SRC_ALPHA.
                VRenderSystem.blendFuncSeparate(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA, GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
            }
            case PREMULTIPLIED -> {
                VRenderSystem.enableBlend();
                // Source color is taken as already multiplied by alpha, the same factors as
                // WLGpu's PREMULTIPLIED.
                VRenderSystem.blendFuncSeparate(GL_ONE, GL_ONE_MINUS_SRC_ALPHA, GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
            }
        }
        // A null scissor clears it; otherwise four ints in the order setScissor takes them.
        if (scissor == null) Renderer.resetScissor();
        else Renderer.setScissor(scissor[0], scissor[1], scissor[2], scissor[3]);
    }

    /**
     * Same mapping as WLGpu.vertexFormat; the two must change together to keep both paths on the
     * same formats.
     */
    private static VertexFormat vertexFormat(WLVertexFormat format) {
        return switch (format) {
            case POSITION -> class_290.field_1592;
            case POSITION_COLOR -> class_290.field_1576;
            case POSITION_TEX_COLOR -> class_290.field_1575;
        };
    }

    private static String source(String id, String extension) {
        // Reads walksylib:shaders/<id>.<extension>, for example shaders/core/quad.fsh for an id of
        // core/quad with fsh.
        class_2960 location = class_2960.method_60655("walksylib", "shaders/" + id + "." + extension);
        try (BufferedReader reader = class_310.method_1551().method_1478().getResourceOrThrow(location).method_43039()) {
            // Lines are joined with \n and a trailing \n is added, so the text always ends with a
            // newline; an empty file gives just "\n".
            return reader.lines().collect(Collectors.joining("\n", "", "\n"));
        } catch (IOException exception) {
            // Unchecked so that it can propagate out of compile, which declares no checked
            // exceptions.
            throw new UncheckedIOException(exception);
        }
    }

    static final class Compiled {
        private final GraphicsPipeline pipeline;
        private final Map<String, ByteBuffer> staging;

        private Compiled(GraphicsPipeline pipeline, Map<String, ByteBuffer> staging) {
            this.pipeline = pipeline;
            this.staging = staging;
        }
    }
}
