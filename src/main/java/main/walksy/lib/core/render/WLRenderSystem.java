package main.walksy.lib.core.render;

import main.walksy.lib.core.render.gpu.WLGpu;

public final class WLRenderSystem {
    /**
     * Starts at 0, so the first frame is 1; only beginFrame changes it.
     */
    private static long frameId;

    private WLRenderSystem() {}

    /** Advances once per frame. */
    public static long frameId() {
        return frameId;
    }

    /** Starts a frame; called at the head of the client's frame render. */
    public static void beginFrame() {
        frameId++;
        WLGpu.beginFrame();
    }
}
