package net.vulkanmod.vulkan.texture;

/** Stand-in for VulkanMod's image: its size and the layout it was last put in. */
public final class VulkanImage {
    /** VK_IMAGE_LAYOUT_SHADER_READ_ONLY_OPTIMAL. */
    public static final int READ_ONLY = 5;
    public final int width, height;
    public int currentLayout;

    public VulkanImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void readOnlyLayout() { currentLayout = READ_ONLY; }
}
