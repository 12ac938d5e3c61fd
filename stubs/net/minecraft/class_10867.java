package net.minecraft;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Minecraft's compiled GL pipeline; its program is null when linking failed. */
public record class_10867(@Nullable class_5944 comp_3802) {
    public boolean isValid() {
        return comp_3802 != null;
    }
}
