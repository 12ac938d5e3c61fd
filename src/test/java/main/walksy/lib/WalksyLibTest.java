/*
 * Checks the packet events through class_2600.method_11072. One listener per event logs what it
 * sees, the start listener cancels the packet named cancel, and each packet logs its own handling.
 * The log therefore shows the order of start, handle and end.
 */
package main.walksy.lib;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import main.walksy.lib.api.event.WalksyLibEvents;
import main.walksy.lib.core.WalksyLib;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;

import org.junit.jupiter.api.*;

class WalksyLibTest {
    private static final List<String> LOG = new ArrayList<>();

    @BeforeAll
    static void start() {
        class_310.method_1551();
        WalksyLibEvents.START_RECEIVE_PACKET_MAIN.register((packet, listener, cancellable) -> {
            // Logs cancelled if the Cancellable arrived already cancelled, which would show a
            // previous packet's cancel carrying over.
            LOG.add("start " + packet + (cancellable.isCancelled() ? " cancelled" : ""));
            cancellable.setCancelled(packet.toString().equals("cancel"));
        });
        WalksyLibEvents.END_RECEIVE_PACKET_MAIN.register((packet, listener, cancellable) -> LOG.add("end " + packet));
    }

    @BeforeEach
    void clear() {
        // Listeners are registered once for the whole class, so the shared log is emptied before
        // each test.
        LOG.clear();
    }

    @Test
    void startingTheClientLoadsTheModAndRunsItsEntrypoint() {
        assertTrue(FabricLoader.getInstance().isModLoaded("walksylib"));
        assertEquals(WalksyLib.class, WalksyLib.getInstance().getClass());
    }

    @Test
    void clientboundPacketFiresStartBeforeAndEndAfterItsHandling() {
        handle(class_2598.field_11942, "chat");
        assertEquals(List.of("start chat", "handle chat", "end chat"), LOG);
    }

    @Test
    void cancellingStopsHandlingAndEndWithoutCarryingOver() {
        handle(class_2598.field_11942, "cancel");
        handle(class_2598.field_11942, "next");
        assertEquals(List.of("start cancel", "start next", "handle next", "end next"), LOG);
    }

    @Test
    void packetForTheOtherSideFiresNoEventAndIsHandled() {
        // Sent for field_11941 instead of field_11942: neither event fires, yet the packet is
        // still handled.
        handle(class_2598.field_11941, "serverbound");
        assertEquals(List.of("handle serverbound"), LOG);
    }

    private static void handle(class_2598 side, String name) {
        class_2600.method_11072(() -> side, new class_2596<class_2547>() {
            public void method_65081(class_2547 listener) { LOG.add("handle " + name); }
            public String toString() { return name; }
        });
    }
}
