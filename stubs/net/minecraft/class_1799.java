package net.minecraft;

/** Stand-in for Minecraft's item stack: an item is an ARGB colour. */
public final class class_1799 {
    public final int color;
    private final int count;

    public class_1799(int color, int count) {
        this.color = color;
        this.count = count;
    }

    public boolean method_7960() { return count <= 0; }
}
