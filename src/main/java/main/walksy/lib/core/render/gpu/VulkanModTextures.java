package main.walksy.lib.core.render.gpu;

import net.vulkanmod.gl.VkGlTexture;
import net.vulkanmod.vulkan.texture.VulkanImage;

import org.jetbrains.annotations.Nullable;

/**
 * Looks up the VulkanMod image behind a GL-style texture id.
 */
final class VulkanModTextures {
    private VulkanModTextures() {}

    @Nullable
    static VulkanImage image(int id) {
        VkGlTexture texture = VkGlTexture.getTexture(id);
        // Null when the id has no VulkanMod texture or that texture has no image.
        return texture == null ? null : texture.getVulkanImage();
    }
}
