package net.minecraft;

import com.mojang.blaze3d.textures.*;

/** Stand-in for Minecraft's OpenGL texture: a kept texture with a GL-style id. */
public final class class_10868 extends GpuTexture {
    private final int id;

    public class_10868(TextureFormat format, int width, int height, int id) {
        super(format, width, height);
        this.id = id;
    }

    public void method_68424() {}
    public int method_68427() { return id; }
}
