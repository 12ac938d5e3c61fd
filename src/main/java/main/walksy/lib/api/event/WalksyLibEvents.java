package main.walksy.lib.api.event;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2547;
import net.minecraft.class_2596;

public final class WalksyLibEvents {
    /** Fired on the main thread before a clientbound packet is handled; cancelling skips its handling. */
    public static final Event<ReceivePacket> START_RECEIVE_PACKET_MAIN = receivePacket();
    /** Fired on the main thread after a clientbound packet was handled. */
    public static final Event<ReceivePacket> END_RECEIVE_PACKET_MAIN = receivePacket();

    private WalksyLibEvents() {}

    private static Event<ReceivePacket> receivePacket() {
        // Every listener runs in registration order, even after one cancels, so a later listener
        // can clear the cancel by passing false.
        return EventFactory.createArrayBacked(ReceivePacket.class, listeners -> (packet, listener, cancellable) -> {
            for (ReceivePacket receiver : listeners) receiver.receive(packet, listener, cancellable);
        });
    }

    @FunctionalInterface
    public interface ReceivePacket {
        void receive(class_2596<?> packet, class_2547 listener, Cancellable cancellable);
    }
}
