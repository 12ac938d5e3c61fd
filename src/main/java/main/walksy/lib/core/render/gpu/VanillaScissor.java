package main.walksy.lib.core.render.gpu;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.systems.ScissorState;

import org.jetbrains.annotations.Nullable;

/** Reads the scissor vanilla applies to its render-type draws. */
public final class VanillaScissor {
    private VanillaScissor() {}

    /** {x, y, width, height}, or null when vanilla has no scissor on. */
    public static int @Nullable [] box() {
        ScissorState state = RenderSystem.getScissorStateForRenderTypeDraws();
        // A new array on every call, so callers may keep or change it.
        return state.isEnabled() ? new int[]{state.getX(), state.getY(), state.getWidth(), state.getHeight()} : null;
    }
}
