package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.*;
import com.mojang.blaze3d.textures.*;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10868;
import net.vulkanmod.gl.VkGlTexture;
import net.vulkanmod.vulkan.texture.VulkanImage;

/** Stand-in for blaze3d's GpuDevice: in-memory textures with GL ids, mapped to VulkanMod images. */
public class GpuDevice {
    private static final boolean VULKANMOD = FabricLoader.getInstance().isModLoaded("vulkanmod");
    private final CommandEncoder encoder = new CommandEncoder();
    private int nextId = 1;

    /**
     * The label and mipLevels are ignored, so every texture has one level, whereas blaze3d
     * allocates the requested mip levels.
     */
    public GpuTexture createTexture(String label, TextureFormat format, int width, int height, int mipLevels) {
        class_10868 texture = new class_10868(format, width, height, nextId++);
        if (VULKANMOD) VkGlTexture.register(texture.method_68427(), new VulkanImage(width, height));
        return texture;
    }

    public CommandEncoder createCommandEncoder() { return encoder; }

    public GpuBuffer createBuffer(Supplier<String> label, BufferType type, BufferUsage usage, int size) { return new GpuBuffer(size); }

    public GpuBuffer createBuffer(Supplier<String> label, BufferType type, BufferUsage usage, ByteBuffer data) {
        GpuBuffer buffer = new GpuBuffer(data.remaining());
        encoder.writeToBuffer(buffer, data, 0);
        return buffer;
    }
}
