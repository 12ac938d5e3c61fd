package net.minecraft;

/** Stand-in for Minecraft's shader program: a linked GL program. */
public final class class_5944 {
    private final int id;

    class_5944(int id) { this.id = id; }
    public int method_1270() { return id; }
}
