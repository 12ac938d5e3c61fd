package net.vulkanmod.gl;

import java.util.*;

import net.vulkanmod.vulkan.texture.VulkanImage;

/** Stand-in for VulkanMod's GL texture emulation: a GL-style texture id's Vulkan image. */
public record VkGlTexture(VulkanImage image) {
    private static final Map<Integer, VkGlTexture> TEXTURES = new HashMap<>();

    public static void register(int id, VulkanImage image) { TEXTURES.put(id, new VkGlTexture(image)); }
    public static VkGlTexture getTexture(int id) { return TEXTURES.get(id); }
    public VulkanImage getVulkanImage() { return image; }
}
