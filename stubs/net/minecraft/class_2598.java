package net.minecraft;

/** Stand-in for Minecraft's network side: field_11941 is serverbound, field_11942 clientbound. */
public enum class_2598 { field_11941, field_11942 }
