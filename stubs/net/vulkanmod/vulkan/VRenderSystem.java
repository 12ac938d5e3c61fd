package net.vulkanmod.vulkan;

/** Stand-in for VulkanMod's render state, with GL enum values. */
public final class VRenderSystem {
    public static boolean depthTest = true, depthMask = true, cull = true, blend;
    public static boolean[] colorMask = {true, true, true, true};
    public static int[] blendFunc = new int[4];
    public static int topology;

    public static void setPrimitiveTopologyGL(int mode) { topology = mode; }
    public static void disableDepthTest() { depthTest = false; }
    public static void depthMask(boolean write) { depthMask = write; }
    public static void disableCull() { cull = false; }
    public static void colorMask(boolean r, boolean g, boolean b, boolean a) { colorMask = new boolean[]{r, g, b, a}; }
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void blendFuncSeparate(int srcColor, int dstColor, int srcAlpha, int dstAlpha) {
        blendFunc = new int[]{srcColor, dstColor, srcAlpha, dstAlpha};
    }
}
