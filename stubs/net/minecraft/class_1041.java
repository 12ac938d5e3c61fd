package net.minecraft;

import net.fabricmc.loader.api.FabricLoader;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.system.MemoryUtil;

/** Stand-in for Minecraft's window: a hidden GLFW window with a current GL context, unless VulkanMod is loaded. */
public final class class_1041 {
    final int width = 854;
    final int height = 480;

    class_1041() {
        if (FabricLoader.getInstance().isModLoaded("vulkanmod")) return;
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start");
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        long handle = GLFW.glfwCreateWindow(width, height, "walksylib", MemoryUtil.NULL, MemoryUtil.NULL);
        if (handle == MemoryUtil.NULL) throw new IllegalStateException("no GL window");
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
    }

    /** The automatic GUI scale: the largest that leaves at least 320 by 240 GUI units. */
    public double method_4495() {
        int scale = 1;
        while (width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
        return scale;
    }
}
