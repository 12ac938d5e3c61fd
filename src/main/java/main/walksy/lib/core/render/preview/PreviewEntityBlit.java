package main.walksy.lib.core.render.preview;

import java.util.List;

import main.walksy.lib.core.render.gpu.WLBlend;
import main.walksy.lib.core.render.gpu.WLFilter;
import main.walksy.lib.core.render.gpu.WLGpu;
import main.walksy.lib.core.render.gpu.WLMapping;
import main.walksy.lib.core.render.gpu.WLPass;
import main.walksy.lib.core.render.gpu.WLPipelineSpec;
import main.walksy.lib.core.render.gpu.WLTexture;
import main.walksy.lib.core.render.gpu.WLVertexBuffer;
import main.walksy.lib.core.render.gpu.WLVertexFormat;

import org.jetbrains.annotations.Nullable;

/** Copies a region of an offscreen preview onto the main target, as one quad in GUI space. */
public final class PreviewEntityBlit {
    // The offscreen was cleared to transparent, so its colours are premultiplied by their alpha.
    private static final WLPipelineSpec PIPELINE = new WLPipelineSpec("preview_blit", "preview_blit", "preview_blit",
            List.of("Sampler0"), List.of("Projection"), WLVertexFormat.POSITION_TEX_COLOR, WLBlend.PREMULTIPLIED);
    /** Four corners of position (3 floats), UV (2 floats) and colour (4 bytes). */
    private static final int QUAD_BYTES = 96;
    /**
     * One buffer is shared by all blits, made on the first draw; each draw overwrites it.
     */
    private static @Nullable WLVertexBuffer vertices;

    private final float x0, y0, x1, y1, u0, v0, u1, v1, alpha;
    private final int @Nullable [] scissor;
    private @Nullable WLTexture texture;

    public PreviewEntityBlit(float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1,
                             float alpha, int @Nullable [] scissor) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.u0 = u0;
        this.v0 = v0;
        this.u1 = u1;
        this.v1 = v1;
        this.alpha = alpha;
        this.scissor = scissor;
    }

    public PreviewEntityBlit texture(WLTexture texture) {
        this.texture = texture;
        return this;
    }

    public void draw() {
        // The texture must be set before draw. Finishing the offscreen first makes it readable;
        // under VulkanMod this ends the open render pass and moves the image to the read-only
        // layout.
        WLGpu.finishOffscreen(texture.gpuTexture());
        // V counts from the bottom, as targets are laid out everywhere but under VulkanMod.
        boolean topDown = !WLGpu.renderTargetsBottomUp();
        // For example, v0 = 0.1 becomes 0.9 on top-down targets.
        float top = topDown ? 1 - v0 : v0;
        float bottom = topDown ? 1 - v1 : v1;
        // Alpha 0.5 gives 128; callers must keep alpha within 0..1, because the byte cast wraps
        // larger values.
        int alphaByte = Math.round(alpha * 255);
        if (vertices == null) vertices = WLGpu.vertexBuffer("walksylib preview blit");
        try (WLMapping map = vertices.map(QUAD_BYTES)) {
            WLMapping.Writer writer = map.writer();
            // Corners go top-left, bottom-left, bottom-right, top-right, so corner 2 is (x1, y1).
            corner(writer, x0, y0, u0, top, alphaByte);
            corner(writer, x0, y1, u0, bottom, alphaByte);
            corner(writer, x1, y1, u1, bottom, alphaByte);
            corner(writer, x1, y0, u1, top, alphaByte);
        }
        try (WLPass pass = WLGpu.pass(() -> "walksylib preview blit", WLGpu.mainTarget())) {
            // One texel maps to one pixel.
            pass.pipeline(WLGpu.pipeline(PIPELINE)).defaultUniforms().texture("Sampler0", texture, WLFilter.NEAREST);
            // {x, y, width, height}, as VanillaScissor gives it; null leaves the pass without a
            // scissor.
            if (scissor != null) pass.scissor(scissor[0], scissor[1], scissor[2], scissor[3]);
            pass.drawQuads(vertices, 0, QUAD_BYTES, 4);
        }
    }

    private static void corner(WLMapping.Writer writer, float x, float y, float u, float v, int alpha) {
        // The shader scales the premultiplied texel by this alpha.
        writer.putFloat(x).putFloat(y).putFloat(0).putFloat(u).putFloat(v)
                .putByte(255).putByte(255).putByte(255).putByte(alpha);
    }
}
