/*
 * Runs WLGpu on the OpenGL path and checks its contracts. These are: pipelines cached by name with
 * blocks at WLUniformBlocks' points, blocks rebound on every draw, quad index ranges, and texture
 * filters restored after a pass. It also checks vertex buffers growing to fit, transform buffers
 * reused across frames, which wrappers close their texture, and main-target copies and clears.
 * Most tests draw through pass(), a pass on a fresh 4x4 target with the shared pipeline.
 */
package main.walksy.lib.core.render.gpu;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.systems.*;
import com.mojang.blaze3d.textures.*;

import java.util.*;

import net.minecraft.*;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL31;

class WLGpuTest {
    private static final WLPipelineSpec SPEC = spec("test", "preview_blit");

    @Test
    void pipelineIsBuiltOncePerNameWithItsBlocksBound() {
        WLPipeline pipeline = WLGpu.pipeline(SPEC);
        // The cache key is the name alone: a spec naming a different fragment shader still returns
        // the first pipeline.
        assertSame(pipeline, WLGpu.pipeline(spec("test", "missing")));
        int program = compiled(pipeline).comp_3802().method_1270();
        int index = GL31.glGetUniformBlockIndex(program, "Projection");
        assertEquals(WLUniformBlocks.binding("Projection"), GL31.glGetActiveUniformBlocki(program, index, GL31.GL_UNIFORM_BLOCK_BINDING));
        // A missing fragment shader yields a pipeline that is not valid, rather than an exception.
        assertFalse(compiled(WLGpu.pipeline(spec("broken", "missing"))).isValid());
    }

    @Test
    void everyDrawBindsEachBlockHoldingWhatWasWritten() {
        Matrix4f modelView = new Matrix4f().translation(1, 2, 3), custom = new Matrix4f().scaling(4);
        RenderSystem.getProjectionMatrix().setOrtho(0, 427, 240, 0, -1, 1);
        WLUniformBuffer buffer = WLGpu.uniformBuffer("custom", 64);
        try (WLMapping map = buffer.map()) {
            map.writer().putMat4f(custom);
        }
        try (WLPass pass = pass()) {
            pass.uniform("Custom", buffer).transforms(WLGpu.transform(modelView)).defaultUniforms();
            for (int draw = 0; draw < 2; draw++) {
                for (String block : List.of("Custom", "DynamicTransforms", "Projection")) {
                    // Unbinding every block's point before each draw means the second draw proves
                    // it rebinds too, not only the first.
                    GL31.glBindBufferBase(GL31.GL_UNIFORM_BUFFER, WLUniformBlocks.binding(block), 0);
                }
                pass.drawFullscreenQuad();
                assertEquals(List.of(custom, modelView, RenderSystem.getProjectionMatrix()),
                        List.of(bound("Custom"), bound("DynamicTransforms"), bound("Projection")));
            }
        }
    }

    @Test
    void drawsTheQuadIndexRange() {
        WLVertexBuffer vertices = WLGpu.vertexBuffer("quads");
        vertices.map(8192).close();
        try (WLPass pass = pass()) {
            // 4096 bytes for 128 vertices is 32 bytes each, so byte 1024 is vertex 32, which is
            // quad 8 and first index 48; 32 quads of 6 indices give 192.
            pass.drawQuads(vertices, 1024, 4096, 128);
            // An empty range records no draw, so draws.get(1) is the fullscreen quad: first index
            // 0, count 6.
            pass.drawQuads(vertices, 0, 0, 0);
            pass.drawFullscreenQuad();
        }
        List<RenderPass.Draw> draws = lastPass().draws;
        assertEquals(List.of(48, 192, 0, 6), List.of(draws.get(0).firstIndex(), draws.get(0).indexCount(),
                draws.get(1).firstIndex(), draws.get(1).indexCount()));
    }

    @Test
    void passFiltersTexturesAndRestoresThemInReverseOrder() {
        WLTexture texture = WLGpu.colorTexture("filtered", 4, 4), closed = WLGpu.colorTexture("closed", 4, 4);
        try (WLPass pass = pass()) {
            pass.texture("Sampler0", texture, WLFilter.LINEAR).texture("Other", closed, WLFilter.LINEAR);
            assertEquals(List.of(FilterMode.LINEAR, AddressMode.CLAMP_TO_EDGE), state(texture));
            // Binding the texture again saves its current LINEAR state; restoring in reverse
            // undoes that first and ends on the state from before the pass.
            pass.texture("Sampler0", WLGpu.withFilter(texture, WLFilter.NEAREST), null);
            assertEquals(FilterMode.NEAREST, texture.gpuTexture().minFilter);
            // A texture closed mid-pass is left as the pass set it, LINEAR and CLAMP_TO_EDGE.
            closed.close();
            pass.drawFullscreenQuad();
        }
        assertSame(texture.gpuTexture(), lastPass().draws.get(0).samplers().get("Sampler0"));
        assertEquals(List.of(FilterMode.NEAREST, AddressMode.REPEAT), state(texture));
        assertEquals(List.of(FilterMode.LINEAR, AddressMode.CLAMP_TO_EDGE), state(closed));
    }

    @Test
    void vertexMappingsUploadTheirBytesAndGrow() {
        WLVertexBuffer vertices = WLGpu.vertexBuffer("vertices");
        try (WLMapping map = vertices.map(4)) {
            // Only the 4 mapped bytes upload, so the second float reads back as 0.
            map.writer().putFloat(1).putFloat(2);
        }
        assertEquals(List.of(1f, 0f), List.of(vertices.buffer().data.getFloat(0), vertices.buffer().data.getFloat(4)));
        try (WLMapping map = vertices.map(8)) {
            map.writer().putFloat(3).putFloat(4);
        }
        assertEquals(List.of(3f, 4f), List.of(vertices.buffer().data.getFloat(0), vertices.buffer().data.getFloat(4)));
        // A larger mapping grows the buffer to exactly the size asked for.
        vertices.map(1 << 20).close();
        assertEquals(1 << 20, vertices.buffer().data.capacity());

        WLGpu.beginFrame();
        WLUniformBuffer first = WLGpu.transform(new Matrix4f()).buffer();
        WLGpu.beginFrame();
        // The transform buffer survives beginFrame and is reused rather than reallocated.
        assertSame(first, WLGpu.transform(new Matrix4f()).buffer());
    }

    @Test
    void onlyTexturesMadeHereAreClosedByTheirWrapper() {
        WLTexture owned = WLGpu.colorTexture("owned", 4, 4);
        class_2960 id = class_2960.method_60655("walksylib", "test");
        // owned comes last, so the wrappers around it are checked while it is still open; only the
        // texture made by colorTexture is closed by its wrapper.
        for (WLTexture wrapper : List.of(WLGpu.texture(id), WLGpu.withFilter(owned, WLFilter.LINEAR), WLGpu.mainTarget(), owned)) {
            wrapper.close();
            assertEquals(wrapper == owned, wrapper.gpuTexture().isClosed());
        }
        // A null filter gives back an equal wrapper, while different filters give unequal ones.
        assertEquals(WLGpu.texture(id), WLGpu.withFilter(WLGpu.texture(id), null));
        assertNotEquals(WLGpu.withFilter(owned, WLFilter.LINEAR), WLGpu.withFilter(owned, WLFilter.NEAREST));
    }

    @Test
    void mainTargetIsCopiedAndCleared() {
        class_276 main = class_310.method_1551().method_1522();
        WLTexture copy = WLGpu.colorTexture("copy", WLGpu.targetWidth(), WLGpu.targetHeight());
        main.method_30277().pixels[7] = 0xFF123456;
        WLGpu.copyMainTo(copy);
        copy.gpuTexture().pixels[9] = 0xFF654321;
        WLGpu.copyToMain(copy);
        // Pixel 7 travelled from main to copy, and pixel 9 from copy to main.
        assertEquals(List.of(0xFF123456, 0xFF654321), List.of(copy.gpuTexture().pixels[7], main.method_30277().pixels[9]));
        WLGpu.clear(copy);
        assertTrue(Arrays.stream(copy.gpuTexture().pixels).allMatch(pixel -> pixel == 0));
        main.method_30278().depth[3] = 0.25f;
        WLGpu.clearMainDepth();
        assertEquals(1f, main.method_30278().depth[3]);
    }

    private static WLPipelineSpec spec(String name, String fragment) {
        // Undeclared is listed even though the shader has no such block.
        return new WLPipelineSpec(name, "preview_blit", fragment, List.of("Sampler0"), List.of("Projection", "Undeclared"),
                WLVertexFormat.POSITION_TEX_COLOR, WLBlend.TRANSLUCENT);
    }

    private static WLPass pass() {
        return WLGpu.pass(() -> "test", WLGpu.colorTexture("target", 4, 4)).pipeline(WLGpu.pipeline(SPEC));
    }

    private static RenderPass lastPass() {
        return RenderPass.OPENED.get(RenderPass.OPENED.size() - 1);
    }

    private static class_10867 compiled(WLPipeline pipeline) {
        return ((class_10865) RenderSystem.getDevice()).method_68381(pipeline.pipeline());
    }

    private static Matrix4f bound(String block) {
        float[] matrix = new float[16];
        // Reads the first 16 floats of the buffer bound at the block's binding point.
        GL31.glBindBuffer(GL31.GL_UNIFORM_BUFFER, GL31.glGetIntegeri(GL31.GL_UNIFORM_BUFFER_BINDING, WLUniformBlocks.binding(block)));
        GL31.glGetBufferSubData(GL31.GL_UNIFORM_BUFFER, 0, matrix);
        return new Matrix4f().set(matrix);
    }

    private static List<Object> state(WLTexture texture) {
        GpuTexture gpuTexture = texture.gpuTexture();
        return List.of(gpuTexture.minFilter, gpuTexture.addressModeU);
    }
}
