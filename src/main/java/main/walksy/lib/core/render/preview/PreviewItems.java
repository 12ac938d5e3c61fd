/*
 * Draws an item stack into a shared offscreen target the size of the main target, then queues a
 * blit that copies that area back onto the item's screen rectangle with the given alpha and
 * scissor. The target is cleared only by the first submit of each frame, so several items in one
 * frame share it. While the item is drawn, redirectedTarget() returns the offscreen target; at all
 * other times it returns null.
 */
package main.walksy.lib.core.render.preview;

import com.mojang.blaze3d.systems.RenderSystem;

import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.WLRenderSystem;
import main.walksy.lib.core.render.gpu.WLTexture;

import net.minecraft.class_1799;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_6367;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;

public final class PreviewItems {

    /**
     * Items are drawn at 16 units and scaled to the requested size.
     */
    private static final float NATIVE_SIZE = 16f;

    private static @Nullable class_6367 target;
    /**
     * Frame id of the last clear; -1 means no clear has been recorded.
     */
    private static long clearedFrame = -1;
    private static boolean redirecting;

    private PreviewItems() {
    }

    public static @Nullable class_276 redirectedTarget() {
        return redirecting ? target : null;
    }

    public static boolean submit(WLGraphics2D graphics, String key, class_1799 stack, float x, float y, float size, float alpha) {
        // Nothing is drawn when stack.method_7960() is true or size is not positive.
        if (stack.method_7960() || size <= 0) return false;

        // Only scale and translation are used, and any rotation or shear is ignored. Example:
        // scale 2 with offset (10, 5), and x 3, y 4, size 16, gives a box from (16, 13) to (48,
        // 45).
        Matrix3x2f flat = new Matrix3x2f(graphics.pose());
        float x0 = flat.m00() * x + flat.m20();
        float y0 = flat.m11() * y + flat.m21();
        float x1 = flat.m00() * (x + size) + flat.m20();
        float y1 = flat.m11() * (y + size) + flat.m21();
        // An empty or mirrored box (from a negative scale) is rejected.
        if (x1 <= x0 || y1 <= y0) return false;

        class_310 minecraft = class_310.method_1551();
        class_276 mainTarget = minecraft.method_1522();
        class_6367 offscreen = offscreen(mainTarget.field_1482, mainTarget.field_1481);

        class_332 guiGraphics = graphics.context().extractor();
        guiGraphics.method_51452();
        // Depth is cleared to 1.0 along with color, once per frame id.
        if (clearedFrame != WLRenderSystem.frameId()) {
            clearedFrame = WLRenderSystem.frameId();
            RenderSystem.getDevice().createCommandEncoder()
                    .clearColorAndDepthTextures(offscreen.method_30277(), 0, offscreen.method_30278(), 1.0);
        }

        class_4587 pose = guiGraphics.method_51448();
        pose.method_22903();
        // Resetting to identity works because the outer transform is already applied in x0..y1.
        pose.method_23760().method_23761().identity();
        pose.method_46416(x0, y0, 0);
        // Example: a box 32 units wide scales the 16-unit item by 2.
        pose.method_22905((x1 - x0) / NATIVE_SIZE, (y1 - y0) / NATIVE_SIZE, 1);

        redirecting = true;
        // The finally block clears the flag and pops the pose even if drawing throws.
        try {
            guiGraphics.method_51427(stack, 0, 0);
            guiGraphics.method_51452();
        } finally {
            redirecting = false;
            pose.method_22909();
        }

        // UVs turn GUI units into target pixels, and v is flipped. Example: x0 100 at scale 2 on
        // an 800-pixel target gives u 0.25, and y0 50 on a 600-pixel target gives v about 0.833.
        float guiScale = (float) minecraft.method_22683().method_4495();
        PreviewEntityBlit blit = new PreviewEntityBlit(
                x0, y0, x1, y1,
                x0 * guiScale / offscreen.field_1482,
                1 - y0 * guiScale / offscreen.field_1481,
                x1 * guiScale / offscreen.field_1482,
                1 - y1 * guiScale / offscreen.field_1481,
                alpha,
                graphics.scissor());
        // Wrapped without ownership, so closing the blit's texture leaves the shared target alive.
        blit.texture(WLTexture.wrap(offscreen.method_30277()));
        graphics.submit(blit);
        return true;
    }

    private static class_6367 offscreen(int width, int height) {
        if (target == null) {
            target = new class_6367("walksylib preview item", width, height, true);
        } else if (target.field_1482 != width || target.field_1481 != height) {
            target.method_1234(width, height);
            clearedFrame = -1;
        }
        return target;
    }
}
