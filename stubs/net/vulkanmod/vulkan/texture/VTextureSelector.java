package net.vulkanmod.vulkan.texture;

/** Stand-in for VulkanMod's texture selector. */
public final class VTextureSelector {
    public static final VulkanImage[] BOUND = new VulkanImage[12];

    public static void bindTexture(int unit, VulkanImage image) { BOUND[unit] = image; }
}
