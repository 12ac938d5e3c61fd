package net.minecraft;

/** Stand-in for Minecraft's packet listener. */
public interface class_2547 {
    class_2598 method_52895();
}
