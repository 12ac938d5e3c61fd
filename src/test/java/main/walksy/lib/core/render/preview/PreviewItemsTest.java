/*
 * Checks PreviewItems.submit against the stub render classes. The stack must be drawn while
 * method_1522 returns an offscreen target, and a pass on the main target must then draw a quad
 * that samples that offscreen. The class_332 subclass stores the target current at draw time in
 * landed, and has looks for a stack's exact colour. client, landed, the scissor state and
 * RenderPass.OPENED are static and shared, so tests undo the scissor and size changes they make.
 */
package main.walksy.lib.core.render.preview;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.systems.*;

import java.util.Arrays;

import main.walksy.lib.core.render.WLGraphics2D;

import net.minecraft.*;

import org.junit.jupiter.api.Test;

class PreviewItemsTest {
    private static final class_1799 RED = new class_1799(0xFFFF0000, 1), BLUE = new class_1799(0xFF0000FF, 1);
    private static final class_310 client = class_310.method_1551();
    /**
     * Set on each item draw to what method_1522 returns at that moment. The tests expect this to
     * be the offscreen target, not the main one.
     */
    private static class_276 landed;
    private final WLGraphics2D graphics = new WLGraphics2D(new WLGraphics2D.Context(new class_332() {
        @Override
        public void method_51427(class_1799 stack, int x, int y) {
            landed = class_310.method_1551().method_1522();
            super.method_51427(stack, x, y);
        }
    }));

    @Test
    void submitDrawsTheItemOffscreenAndBlitsItOntoTheMainTarget() {
        client.method_1523(true);
        // Pose x 5 plus item x 5 gives GUI x 10, and size 32 makes the quad span (10, 10) to (42,
        // 42).
        graphics.pose().translate(5, 0);
        RenderSystem.getScissorStateForRenderTypeDraws().enable(1, 2, 30, 40);
        assertTrue(PreviewItems.submit(graphics, "red", RED, 5, 10, 32, 0.5f));
        // The scissor state is static, so it must be disabled here or later draws would carry it.
        RenderSystem.getScissorStateForRenderTypeDraws().disable();
        class_276 main = client.method_1522();
        assertTrue(has(landed, RED) && !has(main, RED));
        // GUI (10, 10) to (42, 42) at scale 2; V counts from the bottom of the 480-pixel target.
        assertEquals(RED.color, landed.method_30277().pixels[(480 - 21) * 854 + 20]);
        RenderPass pass = RenderPass.OPENED.get(RenderPass.OPENED.size() - 1);
        assertSame(main.method_30277(), pass.target);
        RenderPass.Draw draw = pass.draws.get(0);
        assertSame(landed.method_30277(), draw.samplers().get("Sampler0"));
        // x, y, u and v of the top-left corner, then of the bottom-right one.
        float[] corners = {10, 10, 20 / 854f, 1 - 20 / 480f, 42, 42, 84 / 854f, 1 - 84 / 480f};
        int[] offsets = {0, 4, 12, 16, 48, 52, 60, 64};
        // Vertices are 24 bytes apart, so offsets 48 to 64 read the third vertex, which is the
        // bottom-right corner.
        for (int i = 0; i < 8; i++) assertEquals(corners[i], draw.vertices().getFloat(offsets[i]), 1e-6f);
        assertEquals(128, draw.vertices().get(23) & 0xFF);
        assertArrayEquals(new int[]{1, 2, 30, 40}, draw.scissor());
    }

    @Test
    void itemsShareTheOffscreenUntilTheNextFrame() {
        client.method_1523(true);
        PreviewItems.submit(graphics, "red", RED, 0, 0, 16, 1);
        PreviewItems.submit(graphics, "blue", BLUE, 40, 0, 16, 1);
        assertTrue(has(landed, RED) && has(landed, BLUE));
        client.method_1523(true);
        PreviewItems.submit(graphics, "blue", BLUE, 40, 0, 16, 1);
        // A new frame empties the offscreen, so only blue remains.
        assertFalse(has(landed, RED));
        assertNull(RenderPass.OPENED.get(RenderPass.OPENED.size() - 1).draws.get(0).scissor());
    }

    @Test
    void resizeClearsTheOffscreenWithinTheFrame() {
        client.method_1523(true);
        PreviewItems.submit(graphics, "red", RED, 0, 0, 16, 1);
        // Resizing mid-frame makes the next submit use an 800 by 400 offscreen without the red
        // item.
        client.method_1522().method_1234(800, 400);
        PreviewItems.submit(graphics, "blue", BLUE, 40, 0, 16, 1);
        client.method_1522().method_1234(854, 480);
        assertEquals(800 * 400, landed.method_30277().pixels.length);
        assertTrue(!has(landed, RED) && has(landed, BLUE));
    }

    @Test
    void nothingIsDrawnForAnEmptyStackNoSizeOrAMirroredPose() {
        int passes = RenderPass.OPENED.size();
        assertFalse(PreviewItems.submit(graphics, "empty", new class_1799(0xFFFF0000, 0), 0, 0, 16, 1));
        assertFalse(PreviewItems.submit(graphics, "zero", RED, 0, 0, 0, 1));
        // graphics is per instance and JUnit makes one instance per test by default, so this flip
        // stays within this test.
        graphics.pose().scale(-1, 1);
        assertFalse(PreviewItems.submit(graphics, "mirrored", RED, 0, 0, 16, 1));
        assertEquals(passes, RenderPass.OPENED.size());
    }

    private static boolean has(class_276 target, class_1799 stack) {
        return Arrays.stream(target.method_30277().pixels).anyMatch(pixel -> pixel == stack.color);
    }
}
