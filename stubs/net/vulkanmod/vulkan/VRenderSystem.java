package net.vulkanmod.vulkan;

/** Stand-in for VulkanMod's render state, with GL enum values. */
public final class VRenderSystem {
    public static boolean depthTest = true, depthMask = true, cull = true, blend;
    public static int[] blendFunc = new int[4];

    public static void setPrimitiveTopologyGL(int mode) {}
    public static void disableDepthTest() { depthTest = false; }
    public static void depthMask(boolean write) { depthMask = write; }
    public static void disableCull() { cull = false; }
    /**
     * Ignores its arguments, where VulkanMod records the colour write mask.
     */
    public static void colorMask(boolean r, boolean g, boolean b, boolean a) {}
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void blendFuncSeparate(int srcColor, int dstColor, int srcAlpha, int dstAlpha) {
        blendFunc = new int[]{srcColor, dstColor, srcAlpha, dstAlpha};
    }
}
