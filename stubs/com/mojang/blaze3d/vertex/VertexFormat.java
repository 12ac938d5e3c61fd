package com.mojang.blaze3d.vertex;

import java.util.List;

/** Stand-in for blaze3d's VertexFormat: its attribute names in order. */
public final class VertexFormat {
    private final List<String> attributeNames;

    public VertexFormat(String... attributeNames) { this.attributeNames = List.of(attributeNames); }
    public List<String> getElementAttributeNames() { return attributeNames; }

    /** Draw modes: field_27382 is quads. */
    public enum class_5596 { field_27382 }

    /** Index types: field_27373 is 32-bit. */
    public enum class_5595 { field_27373 }
}
