/*
 * Wraps a RenderPass and sends each state change and draw either to that pass or to VulkanBackend,
 * picked once when the object is built. Uniform buffers are kept by block name in insertion order.
 * The OpenGL path binds them just before each indexed draw, and the Vulkan path hands them to
 * VulkanBackend.draw along with sampler handles and the scissor box. Filter changes from texture()
 * are logged as undo actions and run in reverse by close(). On Vulkan, call pipeline() before
 * texture(), because sampler slots are looked up in the current pipeline's spec.
 */
package main.walksy.lib.core.render.gpu;

import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_10868;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.system.MemoryUtil;

public final class WLPass implements AutoCloseable {

    private final RenderPass pass;
    private final Map<String, WLUniformBuffer> blocks = new LinkedHashMap<>();
    private final List<Runnable> restores = new ArrayList<>();
    /**
     * Read once per pass; every later method branches on this value instead of asking again.
     */
    private final boolean vulkan = VulkanBackend.active();
    /**
     * Vulkan sampler handles indexed by the slot's position in the pipeline's sampler list; slots
     * never set stay 0, and positions 12 and up are dropped.
     */
    private final int[] textures = new int[12];
    /**
     * Only used on the Vulkan path; null means no scissor.
     */
    private int @Nullable [] scissorBox;
    private @Nullable WLPipeline current;

    public WLPass(RenderPass pass) {
        this.pass = pass;
    }

    public WLPass pipeline(WLPipeline pipeline) {
        this.current = pipeline;
        // Vulkan only records the pipeline; its program is compiled lazily by current.vulkan() at
        // draw time.
        if (vulkan) return this;
        WLGpu.program(pipeline);
        pass.setPipeline(pipeline.pipeline());
        return this;
    }

    public WLPass uniform(String name, WLUniformBuffer buffer) {
        // A second call with the same name replaces the buffer but keeps the name's first place in
        // the binding order.
        blocks.put(name, buffer);
        return this;
    }

    public WLPass transforms(WLTransform transform) {
        blocks.put("DynamicTransforms", transform.buffer());
        return this;
    }

    public WLPass defaultUniforms() {
        blocks.put("Projection", WLGpu.defaultProjection());
        return this;
    }

    public WLPass texture(String name, WLTexture texture, @Nullable WLFilter filter) {
        WLFilter effective = filter != null ? filter : texture.filter();
        // An undo action is only queued when some filter applies, either the argument or the
        // texture's own.
        if (effective != null) restores.add(WLGpu.applyFilter(texture, effective));
        if (vulkan) {
            // The slot is -1 when no pipeline is set or the name is not among its samplers, and
            // then the texture is not recorded at all.
            int unit = current == null ? -1 : current.spec().samplers().indexOf(name);
            if (unit >= 0 && unit < textures.length && texture.gpuTexture() instanceof class_10868 gl) {
                gl.method_68424();
                textures[unit] = gl.method_68427();
            }
            return this;
        }
        pass.bindSampler(name, texture.gpuTexture());
        return this;
    }

    public WLPass scissor(int x, int y, int width, int height) {
        if (vulkan) {
            scissorBox = new int[]{x, y, width, height};
            return this;
        }
        pass.enableScissor(x, y, width, height);
        return this;
    }

    public WLPass noScissor() {
        if (vulkan) {
            scissorBox = null;
            return this;
        }
        pass.disableScissor();
        return this;
    }

    public void drawQuads(WLVertexBuffer vertices, int byteOffset, int byteLength, int vertexCount) {
        // Zero or negative counts draw nothing, which also keeps the stride division below from
        // dividing by zero.
        if (vertexCount <= 0) return;
        if (vulkan) {
            if (current != null) {
                VulkanBackend.draw(current.vulkan(), blocks, textures,
                        MemoryUtil.memByteBuffer(MemoryUtil.memAddress0(vertices.staging()) + byteOffset, byteLength),
                        current.spec().format(), vertexCount, current.spec().blend(), scissorBox);
            }
            return;
        }
        // Example: byteLength 960 over 40 vertices gives stride 24; byteOffset 480 is vertex 20,
        // which is quad 5, so firstIndex 30 and indexCount 60. Vertices beyond a multiple of four
        // are dropped by the integer division.
        int stride = byteLength / vertexCount;
        int firstIndex = byteOffset / stride / 4 * 6;
        int indexCount = vertexCount / 4 * 6;
        RenderSystem.class_5590 indices = RenderSystem.getSequentialBuffer(VertexFormat.class_5596.field_27382);
        pass.setVertexBuffer(0, vertices.buffer());
        pass.setIndexBuffer(indices.method_68274(firstIndex + indexCount), indices.method_31924());
        // Blocks are bound after the buffers are set and right before the draw, so they reflect
        // every uniform() call made up to this point.
        bindBlocks();
        pass.drawIndexed(firstIndex, indexCount);
    }

    /**
     * Shared by all passes on the Vulkan path and allocated on first use.
     */
    private static ByteBuffer quadVertices;

    public void drawFullscreenQuad() {
        if (vulkan) {
            if (current != null) {
                VulkanBackend.draw(current.vulkan(), blocks, textures, quadVertices(),
                        WLVertexFormat.POSITION, 4, current.spec().blend(), scissorBox);
            }
            return;
        }
        RenderSystem.class_5590 indices = RenderSystem.getSequentialBuffer(VertexFormat.class_5596.field_27382);
        pass.setVertexBuffer(0, WLGpu.quadVertices());
        pass.setIndexBuffer(indices.method_68274(6), indices.method_31924());
        bindBlocks();
        pass.drawIndexed(0, 6);
    }

    private static ByteBuffer quadVertices() {
        if (quadVertices == null) {
            // 48 bytes is four vertices of three floats at four bytes each; writing through
            // asFloatBuffer leaves this buffer's position at 0.
            quadVertices = MemoryUtil.memAlloc(48);
            quadVertices.asFloatBuffer().put(new float[]{
                    -1, -1, 0,
                    1, -1, 0,
                    1, 1, 0,
                    -1, 1, 0
            });
        }
        return quadVertices;
    }

    private void bindBlocks() {
        for (Map.Entry<String, WLUniformBuffer> entry : blocks.entrySet()) {
            WLUniformBlocks.bind(entry.getKey(), entry.getValue().glBuffer());
        }
    }

    @Override
    public void close() {
        // The pass is closed first, then the Vulkan scissor is restored. After that the filter
        // undos run newest first, so stacked changes unwind in order, and clearing stops a second
        // close from running them again.
        pass.close();
        if (vulkan) {
            VulkanBackend.restoreScissor();
        }
        for (int i = restores.size() - 1; i >= 0; i--) restores.get(i).run();
        restores.clear();
    }
}
