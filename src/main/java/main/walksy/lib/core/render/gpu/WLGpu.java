/*
 * Static rendering API for WalksyLib that works through vanilla's GpuDevice and branches to
 * VulkanBackend where behavior differs. Pipelines are built once per spec name and cached.
 * Transform buffers come from a growing pool indexed by transformCursor, which beginFrame rewinds,
 * so beginFrame has to run once per frame before any transform call, or the pool only grows. The
 * shared quad vertex buffer and the default projection buffer are created lazily on first use and
 * then reused; pipeline and quadVertices are synchronized, while the other static state is not.
 */
package main.walksy.lib.core.render.gpu;

import com.mojang.blaze3d.buffers.BufferType;
import com.mojang.blaze3d.buffers.BufferUsage;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.platform.DestFactor;
import com.mojang.blaze3d.platform.SourceFactor;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1044;
import net.minecraft.class_10865;
import net.minecraft.class_10867;
import net.minecraft.class_10868;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.lwjgl.system.MemoryStack;

/**
 * Entry point for WalksyLib's GPU work: pipelines, buffers, textures, render passes and access to
 * the main render target, on both OpenGL and VulkanMod.
 */
public final class WLGpu {
    /**
     * Same mod check as VulkanBackend.ACTIVE, kept separately for the shader define.
     */
    private static final boolean VULKANMOD = FabricLoader.getInstance().isModLoaded("vulkanmod");
    /**
     * Keyed by spec.name() alone.
     */
    private static final Map<String, WLPipeline> PIPELINES = new HashMap<>();
    private static final BlendFunction PREMULTIPLIED = new BlendFunction(SourceFactor.ONE, DestFactor.ONE_MINUS_SRC_ALPHA);
    private static final List<WLUniformBuffer> TRANSFORMS = new ArrayList<>();
    /**
     * Index of the next free entry in TRANSFORMS, always between 0 and TRANSFORMS.size().
     */
    private static int transformCursor;
    private static WLUniformBuffer defaultProjection;
    private static GpuBuffer quadVertices;

    private WLGpu() {}

    public static synchronized WLPipeline pipeline(WLPipelineSpec spec) {
        // The lookup uses the name only, so a later spec with the same name returns the earlier
        // pipeline whatever its shaders or blend.
        WLPipeline existing = PIPELINES.get(spec.name());
        if (existing != null) return existing;

        RenderPipeline.Builder builder = RenderPipeline.builder()
                .withLocation(class_2960.method_60655("walksylib", "pipeline/" + spec.name()))
                .withVertexShader(class_2960.method_60655("walksylib", spec.vertexShader()))
                .withFragmentShader(class_2960.method_60655("walksylib", spec.fragmentShader()));
        // Samplers are declared in spec order, the same order VulkanModRenderer uses for texture
        // units.
        for (String sampler : spec.samplers()) builder.withSampler(sampler);
        // Lets the shaders tell that they run under VulkanMod.
        if (VULKANMOD) builder.withShaderDefine("WALKSYLIB_VULKANMOD");
        // Triangles mode, the same mode VulkanModRenderer draws with.
        builder.withVertexFormat(vertexFormat(spec.format()), VertexFormat.class_5596.field_27382);
        builder.withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST);
        builder.withDepthWrite(false);
        switch (spec.blend()) {
            case OPAQUE -> builder.withoutBlend();
            case TRANSLUCENT -> builder.withBlend(BlendFunction.TRANSLUCENT);
            case PREMULTIPLIED -> builder.withBlend(PREMULTIPLIED);
        }

        WLPipeline pipeline = new WLPipeline(builder.build(), spec);
        // Configure the uniform blocks of the compiled program.
        program(pipeline);
        PIPELINES.put(spec.name(), pipeline);
        return pipeline;
    }

    /** Resets the per-frame transform allocations. */
    public static void beginFrame() {
        // Buffers stay allocated; only the cursor rewinds, so the next frame reuses them in order.
        transformCursor = 0;
    }

    public static WLUniformBuffer uniformBuffer(String label, int bytes) {
        return new WLUniformBuffer(label, bytes);
    }

    public static WLVertexBuffer vertexBuffer(String label) {
        return new WLVertexBuffer(label);
    }

    public static WLTexture colorTexture(String label, int width, int height) {
        GpuTexture texture = RenderSystem.getDevice()
                .createTexture(label, TextureFormat.RGBA8, width, height, 1);
        // The third argument is true only here; withFilter and mainTarget pass false.
        return new WLTexture(texture, null, true);
    }

    /**
     * Wraps a vanilla-owned texture.
     */
    public static WLTexture texture(class_1044 texture) {
        return WLTexture.wrap(texture.method_68004());
    }

    public static WLTexture texture(class_2960 id) {
        return texture(class_310.method_1551().method_1531().method_4619(id));
    }

    public static WLTexture withFilter(WLTexture texture, WLFilter filter) {
        // Shares the same GpuTexture and changes only the filter carried alongside it.
        return new WLTexture(texture.gpuTexture(), filter, false);
    }

    /**
     * Call after drawing into an offscreen target. OpenGL ignores it; under VulkanMod the image is
     * made readable before anything samples it.
     */
    public static void finishOffscreen(GpuTexture texture) {
        // Only class_10868 textures give the integer id VulkanBackend looks up; any other texture
        // is left as it is.
        if (VulkanBackend.active() && texture instanceof class_10868 gl) {
            VulkanBackend.makeReadable(gl.method_68427());
        }
    }

    /**
     * Whether render targets are laid out bottom-up, which holds everywhere except under VulkanMod.
     */
    public static boolean renderTargetsBottomUp() {
        return !VulkanBackend.active();
    }

    public static WLTexture mainTarget() {
        // Wraps the texture of the class_276 that method_1522 returns, which may be a preview
        // redirect while one is active.
        return new WLTexture(class_310.method_1551().method_1522().method_30277(), null, false);
    }

    public static int targetWidth() {
        return class_310.method_1551().method_1522().field_1482;
    }

    public static int targetHeight() {
        return class_310.method_1551().method_1522().field_1481;
    }

    public static void clear(WLTexture target) {
        // Under VulkanMod, the OptionalInt of 0 is the clear color, the same all-zero value the
        // OpenGL branch passes; closing the pass at once leaves only the clear.
        if (VulkanBackend.active()) {
            // Under VulkanMod, opening a render pass with a clear color clears the target.
            RenderSystem.getDevice().createCommandEncoder()
                    .createRenderPass(target.gpuTexture(), OptionalInt.of(0)).close();
            return;
        }
        RenderSystem.getDevice().createCommandEncoder().clearColorTexture(target.gpuTexture(), 0x00000000);
    }

    public static void copyMainTo(WLTexture target) {
        class_276 main = class_310.method_1551().method_1522();
        // Copies a region the size of the main target from 0,0 to 0,0 at mip level 0, so target
        // must be at least that large.
        RenderSystem.getDevice().createCommandEncoder().copyTextureToTexture(
                main.method_30277(), target.gpuTexture(), 0,
                0, 0, 0, 0, main.field_1482, main.field_1481);
    }

    public static void copyToMain(WLTexture source) {
        class_276 main = class_310.method_1551().method_1522();
        // The reverse copy; source must cover the full size of the main target.
        RenderSystem.getDevice().createCommandEncoder().copyTextureToTexture(
                source.gpuTexture(), main.method_30277(), 0,
                0, 0, 0, 0, main.field_1482, main.field_1481);
    }

    public static void clearMainDepth() {
        class_276 main = class_310.method_1551().method_1522();
        // Skipped when the main target has no depth texture; 1.0 is the farthest depth.
        if (main.method_30278() != null) {
            RenderSystem.getDevice().createCommandEncoder().clearDepthTexture(main.method_30278(), 1.0);
        }
    }

    /**
     * Writes a model-view matrix into the next transform buffer. The buffers are used in order
     * within a frame and reused across frames, so a steady population stops allocating after the
     * first frame.
     */
    public static WLTransform transform(Matrix4f modelView) {
        // The pool grows only when the cursor reaches its end: a first frame with three calls
        // makes three buffers, a next frame with three makes none, and one with four adds one.
        if (transformCursor == TRANSFORMS.size()) {
            // 64 bytes hold one 4x4 float matrix, 16 floats of 4 bytes.
            TRANSFORMS.add(new WLUniformBuffer("walksylib DynamicTransforms " + transformCursor, 64));
        }
        WLUniformBuffer buffer = TRANSFORMS.get(transformCursor++);
        try (WLMapping map = buffer.map()) {
            map.writer().putMat4f(modelView);
        }
        // The same buffer is rewritten once beginFrame rewinds the cursor, so this WLTransform
        // holds its matrix only for the current frame.
        return new WLTransform(buffer);
    }

    public static WLPass pass(Supplier<String> label, WLTexture target) {
        RenderSystem.getSequentialBuffer(VertexFormat.class_5596.field_27382).method_68274(6);
        // Makes sure the shared quad buffer exists before the pass opens; the returned buffer is
        // not used here.
        quadVertices();

        // OptionalInt.empty() opens the pass without clearing, unlike clear() which passes a clear
        // color.
        return new WLPass(RenderSystem.getDevice().createCommandEncoder()
                .createRenderPass(target.gpuTexture(), OptionalInt.empty()));
    }

    /**
     * Configures the uniform blocks of the pipeline's compiled program when the device is the
     * OpenGL one and the program is valid.
     */
    static void program(WLPipeline pipeline) {
        if (RenderSystem.getDevice() instanceof class_10865 gl) {
            class_10867 compiled = gl.method_68381(pipeline.pipeline());
            // Programs that did not compile are left unconfigured.
            if (compiled.isValid()) WLUniformBlocks.configure(compiled.comp_3802(), pipeline.uniformBlocks());
        }
    }

    static WLUniformBuffer defaultProjection() {
        // Created once, but rewritten on every call with the current projection matrix, so each
        // caller gets the projection in effect at its own call.
        if (defaultProjection == null) {
            defaultProjection = new WLUniformBuffer("walksylib default projection", 64);
        }
        try (WLMapping map = defaultProjection.map()) {
            map.writer().putMat4f(RenderSystem.getProjectionMatrix());
        }
        return defaultProjection;
    }

    /**
     * Selects a texture's filter and clamps it to its edges; the returned action restores the
     * previous filters and address modes.
     */
    static Runnable applyFilter(WLTexture texture, WLFilter filter) {
        GpuTexture gpuTexture = texture.gpuTexture();
        // Wrap modes, filters and mipmap flag are captured before any change so that the returned
        // action can put them back.
        AddressMode wrapU = gpuTexture.addressModeU;
        AddressMode wrapV = gpuTexture.addressModeV;
        FilterMode minification = gpuTexture.minFilter;
        FilterMode magnification = gpuTexture.magFilter;
        boolean mipmaps = gpuTexture.useMipmaps;
        // Any filter other than LINEAR becomes NEAREST.
        gpuTexture.setTextureFilter(filter == WLFilter.LINEAR ? FilterMode.LINEAR : FilterMode.NEAREST, false);
        gpuTexture.setAddressMode(AddressMode.CLAMP_TO_EDGE);
        // The texture may have been closed before this action runs.
        return () -> {
            if (gpuTexture.isClosed()) return;
            // Restores min and mag filters separately, since the call above set both to the same
            // mode.
            gpuTexture.setTextureFilter(minification, magnification, mipmaps);
            gpuTexture.setAddressMode(wrapU, wrapV);
        };
    }

    static synchronized GpuBuffer quadVertices() {
        if (quadVertices == null) {
            try (MemoryStack stack = MemoryStack.stackPush()) {
                // 48 bytes hold four vertices of three floats: corners (-1,-1), (1,-1), (1,1) and
                // (-1,1), all at z 0.
                ByteBuffer data = stack.malloc(48);
                FloatBuffer vertices = data.asFloatBuffer();
                vertices.put(new float[]{-1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0});
                data.rewind();
                // Created inside the stack frame because data is stack memory that is released
                // when the try block ends.
                quadVertices = RenderSystem.getDevice()
                        .createBuffer(() -> "walksylib_quad_vbo", BufferType.VERTICES, BufferUsage.STATIC_WRITE, data);
            }
        }
        return quadVertices;
    }

    private static VertexFormat vertexFormat(WLVertexFormat format) {
        // Same mapping as VulkanModRenderer.vertexFormat, so both paths build pipelines with the
        // same vertex layout.
        return switch (format) {
            case POSITION -> class_290.field_1592;
            case POSITION_COLOR -> class_290.field_1576;
            case POSITION_TEX_COLOR -> class_290.field_1575;
        };
    }
}
