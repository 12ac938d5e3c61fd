/*
 * Static facade that forwards each call to VulkanModRenderer. Program holds the compiled result
 * typed only as Object, so code in this package can carry it without naming VulkanModRenderer's
 * types, and draw casts it back. ACTIVE records whether vulkanmod is loaded, read once at class
 * load; WLGpu checks it before taking the VulkanMod branches in finishOffscreen and clear.
 */
package main.walksy.lib.core.render.gpu;

import java.nio.ByteBuffer;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Entry point to the VulkanMod rendering path; delegates to {@link VulkanModRenderer}, which is
 * meant to be used only when VulkanMod is loaded.
 */
final class VulkanBackend {
    private static final boolean ACTIVE = FabricLoader.getInstance().isModLoaded("vulkanmod");

    private VulkanBackend() {}

    static boolean active() {
        return ACTIVE;
    }

    static Program compile(WLPipelineSpec spec) {
        return new Program(VulkanModRenderer.compile(spec));
    }

    static void draw(
            Program program,
            Map<String, WLUniformBuffer> blocks,
            int[] textures,
            ByteBuffer vertices,
            WLVertexFormat format,
            int vertexCount,
            WLBlend blend,
            int[] scissor
    ) {
        // The cast always succeeds: Program's constructor is private and only compile creates one,
        // always around a VulkanModRenderer.Compiled.
        VulkanModRenderer.draw((VulkanModRenderer.Compiled) program.compiled, blocks, textures, vertices, format,
                vertexCount, blend, scissor);
    }

    static void makeReadable(int target) {
        VulkanModRenderer.makeReadable(target);
    }

    static void restoreScissor() {
        VulkanModRenderer.restoreScissor();
    }

    static int textureWidth(int id) {
        return VulkanModRenderer.textureWidth(id);
    }

    static int textureHeight(int id) {
        return VulkanModRenderer.textureHeight(id);
    }

    static final class Program {
        /**
         * Kept as Object so that Program's declared types never mention
         * VulkanModRenderer.Compiled.
         */
        private final Object compiled;

        private Program(Object compiled) {
            this.compiled = compiled;
        }
    }
}
