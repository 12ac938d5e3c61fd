package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.*;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Minecraft's render target: colour and optional depth textures. */
public class class_276 {
    public int field_1482, field_1481;
    private final String label;
    private final boolean useDepth;
    private GpuTexture color;
    private @Nullable GpuTexture depth;

    protected class_276(String label, int width, int height, boolean useDepth) {
        this.label = label;
        this.useDepth = useDepth;
        method_1234(width, height);
    }

    public void method_1234(int width, int height) {
        if (color != null) color.close();
        if (depth != null) depth.close();
        field_1482 = width;
        field_1481 = height;
        color = RenderSystem.getDevice().createTexture(label + " color", TextureFormat.RGBA8, width, height, 1);
        depth = useDepth ? RenderSystem.getDevice().createTexture(label + " depth", TextureFormat.DEPTH32, width, height, 1) : null;
    }

    public GpuTexture method_30277() { return color; }
    public @Nullable GpuTexture method_30278() { return depth; }
}
