/*
 * Starts the client, then exercises what a client mod would see. First, a
 * START_RECEIVE_PACKET_MAIN listener cancels the packet named chat, while the packet named time is
 * still handled. Second, three item previews are submitted over two frames, and the second frame
 * has vanilla's scissor on. For each submitted item, it reads back the target the item was drawn
 * into and the vertices of the last blit, then prints where the item landed and the quad, uv,
 * alpha byte and scissor it was copied with.
 */
package main.walksy.lib.example;

import com.mojang.blaze3d.systems.*;

import java.nio.ByteBuffer;
import java.util.Arrays;

import main.walksy.lib.api.event.WalksyLibEvents;
import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.render.WLGraphics2D;
import main.walksy.lib.core.render.preview.PreviewItems;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;
import net.vulkanmod.vulkan.Renderer;

/**
 * Does the host's part: starts the stand-in client, which loads the mod; then, as a client mod
 * using the library would, handles packets and draws item previews, and prints what came back.
 */
public final class ExampleClient {
    /**
     * Also picks which backend's draw list holds the blit: VulkanMod's Renderer.DRAWS when loaded,
     * otherwise the last opened RenderPass.
     */
    private static final boolean VULKAN = FabricLoader.getInstance().isModLoaded("vulkanmod");
    /**
     * Set inside each item draw, so it holds whatever method_1522 returned at that moment, which
     * may be an offscreen target rather than the main one.
     */
    private static class_276 landed;

    public static void main(String[] args) {
        class_310 client = new class_310();
        System.out.println("entrypoint ran: " + (WalksyLib.getInstance() != null) + ", on " + (VULKAN ? "VulkanMod" : "OpenGL"));
        // This client mod drops chat packets.
        WalksyLibEvents.START_RECEIVE_PACKET_MAIN.register((packet, listener, cancellable) -> cancellable.setCancelled(packet.toString().equals("chat")));
        for (String name : new String[]{"chat", "time"}) {
            // A one-element array, because the anonymous packet class can only capture effectively
            // final locals; it stays false when the listener cancels.
            boolean[] handled = {false};
            class_2600.method_11072(() -> class_2598.field_11942, new class_2596<>() {
                public void method_65081(class_2547 listener) { handled[0] = true; }
                public String toString() { return name; }
            });
            System.out.println("packet " + name + ": " + (handled[0] ? "handled" : "cancelled"));
        }
        // Notes the target each item is drawn into.
        WLGraphics2D graphics = new WLGraphics2D(new WLGraphics2D.Context(new class_332() {
            @Override
            public void method_51427(class_1799 stack, int x, int y) {
                landed = class_310.method_1551().method_1522();
                super.method_51427(stack, x, y);
            }
        }));
        for (int frame = 1; frame <= 2; frame++) {
            client.method_1523(true);
            System.out.println("frame " + frame);
            // Enabled only from frame 2 and never disabled, so frame 1 blits carry no scissor and
            // frame 2 blits carry {0, 0, 400, 300}.
            if (frame == 2) RenderSystem.getScissorStateForRenderTypeDraws().enable(0, 0, 400, 300);
            submit(graphics, new class_1799(0xFF808080, 1), 10, 32, 1f);
            submit(graphics, new class_1799(0xFFFFD700, 1), 60, 16, 0.5f);
            submit(graphics, new class_1799(0xFFFFFFFF, 0), 100, 16, 1f);
        }
    }

    private static void submit(WLGraphics2D graphics, class_1799 stack, float x, float size, float alpha) {
        String item = Integer.toHexString(stack.color) + (stack.method_7960() ? " (empty)" : "");
        if (!PreviewItems.submit(graphics, item, stack, x, 10, size, alpha)) {
            System.out.println("  " + item + ": not submitted");
            return;
        }
        int[] pixels = landed.method_30277().pixels;
        // Index of the first pixel in the item's colour, row-major, so dividing by the target
        // width gives its row and the remainder gives its column.
        int first = Arrays.stream(pixels).boxed().toList().indexOf(stack.color);
        RenderPass.Draw draw = VULKAN ? null : RenderPass.OPENED.get(RenderPass.OPENED.size() - 1).draws.get(0);
        Renderer.Draw vulkanDraw = VULKAN ? Renderer.DRAWS.get(Renderer.DRAWS.size() - 1) : null;
        // The alpha byte at offset 23 is read unsigned: alpha 0.5 rounds to 128, is stored as byte
        // -128, and prints as 128.
        ByteBuffer vertices = VULKAN ? vulkanDraw.vertices() : draw.vertices();
        // Corners 0 and 2 are the top-left and bottom-right, 24 bytes each.
        System.out.printf("  %s: drawn into the %s target from row %d, column %d (%d pixels there this frame);"
                        + " blit (%.0f, %.0f)-(%.0f, %.0f), uv (%.4f, %.4f)-(%.4f, %.4f), alpha %d/255, scissor %s%n",
                item, landed == class_310.method_1551().method_1522() ? "main" : "offscreen", first / landed.field_1482,
                first % landed.field_1482, Arrays.stream(pixels).filter(pixel -> pixel != 0).count(), vertices.getFloat(0),
                vertices.getFloat(4), vertices.getFloat(48), vertices.getFloat(52), vertices.getFloat(12), vertices.getFloat(16),
                vertices.getFloat(60), vertices.getFloat(64), vertices.get(23) & 0xFF,
                Arrays.toString(VULKAN ? vulkanDraw.scissor() : draw.scissor()));
    }
}
