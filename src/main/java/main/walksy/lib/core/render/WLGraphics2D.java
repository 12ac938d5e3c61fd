package main.walksy.lib.core.render;

import main.walksy.lib.core.render.gpu.VanillaScissor;
import main.walksy.lib.core.render.preview.PreviewEntityBlit;

import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;

/** 2D drawing over vanilla's GUI context, with a pose of its own. */
public final class WLGraphics2D {
    private final Context context;
    /**
     * Holds up to 16 matrices; pushing past that throws.
     */
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public WLGraphics2D(Context context) {
        this.context = context;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public Context context() {
        return context;
    }

    /**
     * Read fresh on each call, never cached; null while vanilla's scissor is off.
     */
    public int @Nullable [] scissor() {
        return VanillaScissor.box();
    }

    /** Draws the blit now; the caller has flushed vanilla's pending draws, so the order holds. */
    public void submit(PreviewEntityBlit blit) {
        blit.draw();
    }

    /** The vanilla GUI context that vanilla content is drawn through. */
    public record Context(class_332 extractor) {}
}
