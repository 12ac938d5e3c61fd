package net.minecraft;

/** Stand-in for Minecraft's packet. */
public interface class_2596<T extends class_2547> {
    void method_65081(T listener);
}
