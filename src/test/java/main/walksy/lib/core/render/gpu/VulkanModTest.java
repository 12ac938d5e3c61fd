/*
 * Drives WLGpu with VulkanMod loaded and inspects what its Renderer recorded. It covers the GLSL
 * rewrite rules, SPIR-V compilation, what each draw copies and binds, blend state per spec,
 * offscreen clearing and layout, and which target previews use. The draw helper opens a pass on
 * the main target, applies the pipeline, runs the body and closes the pass, then returns the last
 * Renderer.Draw. Assertions on a draw therefore read what closing the pass left behind.
 */
package main.walksy.lib.core.render.gpu;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.TextureFormat;

import java.io.UncheckedIOException;
import java.nio.*;
import java.util.*;
import java.util.function.Consumer;

import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.preview.PreviewItems;

import net.minecraft.*;
import net.vulkanmod.TargetProbe;
import net.vulkanmod.gl.VkGlTexture;
import net.vulkanmod.vulkan.*;
import net.vulkanmod.vulkan.shader.Pipeline;
import net.vulkanmod.vulkan.texture.*;

import org.junit.jupiter.api.Test;

/** Runs with -Dfabric.mods=vulkanmod, in a JVM of its own. */
class VulkanModTest {
    private static final WLPipelineSpec SPEC = spec("vk", WLBlend.PREMULTIPLIED);

    @Test
    void givesLocationsAndBindingsByTheRules() {
        // Vertex inputs are declared as Color then Position, to show that locations come from the
        // attribute list rather than declaration order; the fragment declares its inputs in
        // reverse order of the vertex outputs.
        VulkanShaderSource source = VulkanShaderSource.convert("""
                #version 150
                uniform Projection { mat4 ProjMat; };
                uniform Fog { vec4 FogColor; float FogStart; };
                in vec4 Color;
                in vec3 Position;
                out vec4 first;
                out vec2 second;
                """, """
                #version 150
                uniform sampler2D Sampler0;
                layout(std140) uniform Projection { mat4 ProjMat; };
                in vec2 second;
                in vec4 first;
                out vec4 fragColor;
                """, List.of("Position", "UV0", "Color"), "#define VK");
        assertTrue(source.vertex().startsWith("""
                #version 450
                #define VK
                layout(std140, binding = 0) uniform Projection { mat4 ProjMat; };
                layout(std140, binding = 1) uniform Fog { vec4 FogColor; float FogStart; };
                layout(location = 2) in vec4 Color;
                layout(location = 0) in vec3 Position;
                layout(location = 0) out vec4 first;
                layout(location = 1) out vec2 second;
                """));
        // Sampler0 takes binding 2 after both blocks, even though only Projection appears in this
        // stage, and Projection's own layout(std140) is replaced by the shared binding 0.
        assertTrue(source.fragment().endsWith("""
                layout(binding = 2) uniform sampler2D Sampler0;
                layout(std140, binding = 0) uniform Projection { mat4 ProjMat; };
                layout(location = 1) in vec2 second;
                layout(location = 0) in vec4 first;
                layout(location = 0) out vec4 fragColor;
                """));
        assertArrayEquals(new String[][]{{"vec4", "FogColor"}, {"float", "FogStart"}}, source.blocks().get("Fog").fields().toArray());
    }

    @Test
    void pipelineCompilesToSpirvWithSamplersBoundAfterBlocks() {
        draw(SPEC, WLPass::drawFullscreenQuad);
        Pipeline pipeline = Renderer.getInstance().boundPipeline;
        for (byte[] spirv : List.of(pipeline.vertexSpirv, pipeline.fragmentSpirv)) {
            assertEquals(0x07230203, ByteBuffer.wrap(spirv).order(ByteOrder.LITTLE_ENDIAN).getInt());
        }
        // With one block and one sampler, the uniform buffer lands at binding 0 and the image
        // descriptor at 1.
        assertEquals(List.of(0, 1), List.of(pipeline.buffers.get(0).binding, pipeline.imageDescriptors.get(0).binding()));
        WLPipelineSpec missing = new WLPipelineSpec("missing", "missing", "missing", List.of(), List.of(), WLVertexFormat.POSITION, WLBlend.OPAQUE);
        // A spec whose shader files do not exist fails when drawn, with UncheckedIOException.
        assertThrows(UncheckedIOException.class, () -> draw(missing, WLPass::drawFullscreenQuad));
    }

    @Test
    void drawCopiesBlocksBindsTexturesAndRestoresTheScissor() {
        WLUniformBuffer large = WLGpu.uniformBuffer("large", 128), small = WLGpu.uniformBuffer("small", 16);
        // Each byte holds its own index, so a copied byte shows the offset it came from.
        for (int i = 0; i < 128; i++) large.data().put(i, (byte) i);
        // Under VulkanMod the buffer has no GL object, so closing its mapping uploads nothing.
        small.map().close();
        WLTexture texture = WLGpu.colorTexture("texture", 4, 4);
        WLVertexBuffer vertices = WLGpu.vertexBuffer("vertices");
        // The mapping is left open, yet the draw still sees the float 7 at byte 0.
        vertices.map(96).writer().putFloat(7);
        assertNull(vertices.buffer());
        // Vanilla's scissor is on during the pass. The draw records its own 1,2,3,4 while Renderer
        // keeps 5,6,7,8, and closing the pass restores 5,6,7,8 after the body overwrote it.
        RenderSystem.getScissorStateForRenderTypeDraws().enable(5, 6, 7, 8);
        Renderer.Draw draw = draw(SPEC, pass -> {
            pass.uniform("Projection", large).uniform("Undeclared", small).texture("Sampler0", texture, null)
                    .scissor(1, 2, 3, 4).drawQuads(vertices, 0, 96, 4);
            assertArrayEquals(new int[]{5, 6, 7, 8}, Renderer.scissor);
            Renderer.setScissor(0, 0, 1, 1);
        });
        assertArrayEquals(new int[]{5, 6, 7, 8}, Renderer.scissor);
        // The Projection block holds 64 bytes, so only those of the larger buffer are copied.
        assertEquals(List.of(64, (byte) 16, (byte) 63), List.of(draw.ubos().get(0).length, draw.ubos().get(0)[16], draw.ubos().get(0)[63]));
        assertSame(image(texture), draw.textures()[0]);
        assertArrayEquals(new int[]{1, 2, 3, 4}, draw.scissor());
        assertEquals(List.of(96, 4, 7f), List.of(draw.vertices().remaining(), draw.vertexCount(), draw.vertices().getFloat(0)));
        // Blits run with depth test, depth writes and culling all off.
        assertFalse(VRenderSystem.depthTest || VRenderSystem.depthMask || VRenderSystem.cull);
        // Premultiplied blending differs from TRANSLUCENT only in the first factor, 1 against 770.
        assertArrayEquals(new int[]{1, 771, 1, 771}, VRenderSystem.blendFunc);

        RenderSystem.getScissorStateForRenderTypeDraws().disable();
        // Clears VulkanMod's bound textures, so a null below can only come from the unknown ids.
        Arrays.fill(VTextureSelector.BOUND, null);
        draw = draw(SPEC, pass -> pass.uniform("Projection", small).texture("Sampler0", unknown(0), null)
                .texture("Sampler0", unknown(99999), null).texture("Other", texture, null).noScissor().drawFullscreenQuad());
        // Only small's 16 bytes are copied into the 64-byte block, so byte 16 still holds 16 from
        // the earlier draw.
        assertEquals(List.of((byte) 0, (byte) 16), List.of(draw.ubos().get(0)[15], draw.ubos().get(0)[16]));
        // Ids 0 and 99999 have no Vulkan texture behind them, and Other is not a sampler of this
        // pipeline, so Sampler0 stays empty.
        assertNull(draw.textures()[0]);
        // The fullscreen quad is 4 vertices in 48 bytes, 12 bytes each.
        assertEquals(List.of(48, 4), List.of(draw.vertices().remaining(), draw.vertexCount()));
        assertNull(draw.scissor());
        assertNull(Renderer.scissor);
        assertEquals(0, small.glBuffer());
    }

    @Test
    void blendStateFollowsTheSpec() {
        draw(spec("translucent", WLBlend.TRANSLUCENT), WLPass::drawFullscreenQuad);
        assertArrayEquals(new int[]{770, 771, 1, 771}, VRenderSystem.blendFunc);
        draw(spec("opaque", WLBlend.OPAQUE), WLPass::drawFullscreenQuad);
        assertFalse(VRenderSystem.blend);
    }

    @Test
    void offscreenIsClearedAndMadeReadable() {
        WLTexture target = WLGpu.colorTexture("offscreen", 4, 4);
        target.gpuTexture().pixels[3] = -1;
        WLGpu.clear(target);
        assertEquals(0, target.gpuTexture().pixels[3]);
        draw(SPEC, WLPass::drawFullscreenQuad);
        WLGpu.finishOffscreen(target.gpuTexture());
        assertFalse(Renderer.getInstance().renderPassOpen);
        // finishOffscreen ends the open render pass and leaves the target's image READ_ONLY so the
        // blit can sample it.
        assertEquals(VulkanImage.READ_ONLY, image(target).currentLayout);
        assertFalse(WLGpu.renderTargetsBottomUp());
    }

    @Test
    void previewIsDrawnTopDownWhileVulkanModKeepsTheMainTarget() {
        class_276[] seen = new class_276[2];
        WLGraphics2D graphics = new WLGraphics2D(new WLGraphics2D.Context(new class_332() {
            @Override
            public void method_51427(class_1799 stack, int x, int y) {
                seen[0] = PreviewItems.redirectedTarget();
                seen[1] = TargetProbe.mainTarget();
                super.method_51427(stack, x, y);
            }
        }));
        class_310.method_1551().method_1523(true);
        assertTrue(PreviewItems.submit(graphics, "red", new class_1799(0xFFFF0000, 1), 10, 10, 32, 1));
        assertSame(class_310.method_1551().method_1522(), seen[1]);
        // The redirected target is 854 pixels wide; the item's colour sits at row 20, column 20.
        assertEquals(0xFFFF0000, seen[0].method_30277().pixels[20 * 854 + 20]);
        ByteBuffer vertices = Renderer.DRAWS.get(Renderer.DRAWS.size() - 1).vertices();
        // VulkanMod targets are top-down, so the v values at corner 0 (byte 16) and corner 2 (byte
        // 64) are counted from the top: 20/480 and 84/480.
        assertEquals(20 / 480f, vertices.getFloat(16), 1e-6f);
        assertEquals(84 / 480f, vertices.getFloat(64), 1e-6f);
    }

    private static WLPipelineSpec spec(String name, WLBlend blend) {
        return new WLPipelineSpec(name, "preview_blit", "preview_blit", List.of("Sampler0"), List.of("Projection"),
                WLVertexFormat.POSITION_TEX_COLOR, blend);
    }

    private static Renderer.Draw draw(WLPipelineSpec spec, Consumer<WLPass> body) {
        try (WLPass pass = WLGpu.pass(() -> "test", WLGpu.mainTarget())) {
            body.accept(pass.pipeline(WLGpu.pipeline(spec)));
        }
        return Renderer.DRAWS.get(Renderer.DRAWS.size() - 1);
    }

    /**
     * Finds the VulkanImage that VulkanMod keeps for the texture's GL id.
     */
    private static VulkanImage image(WLTexture texture) {
        return VkGlTexture.getTexture(((class_10868) texture.gpuTexture()).method_68427()).getVulkanImage();
    }

    /**
     * Wraps a 1x1 texture under an id the test never created.
     */
    private static WLTexture unknown(int id) {
        return WLTexture.wrap(new class_10868(TextureFormat.RGBA8, 1, 1, id));
    }
}
