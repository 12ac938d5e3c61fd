package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;

import net.fabricmc.loader.api.FabricLoader;

import org.joml.Vector3f;

/** Stand-in for Minecraft's GUI context: an item is a square of its colour in the current main target. */
public class class_332 {
    private static final boolean BOTTOM_UP = !FabricLoader.getInstance().isModLoaded("vulkanmod");
    private final class_4587 pose = new class_4587();

    public class_4587 method_51448() { return pose; }
    /**
     * Does nothing here, unlike Minecraft, where this call flushes the buffered draws.
     */
    public void method_51452() {}

    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        class_310 client = class_310.method_1551();
        class_276 target = client.method_1522();
        float scale = (float) client.method_22683().method_4495();
        Vector3f from = pose.method_23760().method_23761().transformPosition(x, y, 0, new Vector3f()).mul(scale);
        Vector3f to = pose.method_23760().method_23761().transformPosition(x + 16, y + 16, 0, new Vector3f()).mul(scale);
        GpuTexture color = target.method_30277();
        int width = target.field_1482;
        int height = target.field_1481;
        for (int row = Math.max(0, Math.round(from.y)); row < Math.min(height, Math.round(to.y)); row++) {
            for (int column = Math.max(0, Math.round(from.x)); column < Math.min(width, Math.round(to.x)); column++) {
                color.pixels[(BOTTOM_UP ? height - 1 - row : row) * width + column] = stack.color;
            }
        }
    }
}
