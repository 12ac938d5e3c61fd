package main.walksy.lib.core.render.preview;

import net.minecraft.class_276;

import org.jetbrains.annotations.Nullable;

public final class PreviewEntities {
    /** The target entity previews redirect the main one to; nothing draws entity previews yet. */
    public @Nullable class_276 redirectedTarget() {
        // Always null, so callers must handle having no redirect.
        return null;
    }
}
