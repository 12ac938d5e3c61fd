package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTexture;

import java.nio.ByteBuffer;
import java.util.*;

/** Stand-in for blaze3d's CommandEncoder, acting on kept pixels and bytes. */
public final class CommandEncoder {
    public void clearColorTexture(GpuTexture texture, int argb) { Arrays.fill(texture.pixels, argb); }
    public void clearDepthTexture(GpuTexture texture, double depth) { Arrays.fill(texture.depth, (float) depth); }

    public void clearColorAndDepthTextures(GpuTexture color, int argb, GpuTexture depth, double clearDepth) {
        clearColorTexture(color, argb);
        clearDepthTexture(depth, clearDepth);
    }

    public RenderPass createRenderPass(GpuTexture color, OptionalInt clearColor) {
        clearColor.ifPresent(argb -> clearColorTexture(color, argb));
        return new RenderPass(color);
    }

    /**
     * mipLevel is ignored and rows use the base width, whereas blaze3d copies within the given mip
     * level.
     */
    public void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mipLevel,
                                     int destX, int destY, int sourceX, int sourceY, int width, int height) {
        for (int row = 0; row < height; row++) {
            System.arraycopy(source.pixels, (sourceY + row) * source.getWidth(0) + sourceX,
                    destination.pixels, (destY + row) * destination.getWidth(0) + destX, width);
        }
    }

    public void writeToBuffer(GpuBuffer buffer, ByteBuffer data, int offset) {
        buffer.data.put(offset, data, data.position(), data.remaining());
    }
}
