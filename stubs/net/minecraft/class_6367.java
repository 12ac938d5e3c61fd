package net.minecraft;

/** Stand-in for Minecraft's texture-backed render target. */
public class class_6367 extends class_276 {
    public class_6367(String label, int width, int height, boolean useDepth) {
        super(label, width, height, useDepth);
    }
}
