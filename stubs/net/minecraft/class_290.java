package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

/** Stand-in for Minecraft's vertex formats. */
public final class class_290 {
    public static final VertexFormat field_1592 = new VertexFormat("Position");
    public static final VertexFormat field_1576 = new VertexFormat("Position", "Color");
    public static final VertexFormat field_1575 = new VertexFormat("Position", "UV0", "Color");
}
