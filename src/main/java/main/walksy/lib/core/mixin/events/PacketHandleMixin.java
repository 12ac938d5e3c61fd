/*
 * Wraps the call to class_2596.method_65081 inside class_2600.method_11072 with WalksyLib's start
 * and end receive-packet events, but only when the listener's method_52895 equals
 * class_2598.field_11942. The start handler runs just before that call and can stop it: if any
 * event listener marks the shared Cancellable, ci.cancel() returns from method_11072, so the call
 * and the end event are both skipped. The end handler runs right after the call returns.
 */
package main.walksy.lib.core.mixin.events;

import main.walksy.lib.api.event.Cancellable;
import main.walksy.lib.api.event.WalksyLibEvents;

import net.minecraft.class_2547;
import net.minecraft.class_2596;
import net.minecraft.class_2598;
import net.minecraft.class_2600;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2600.class)
public class PacketHandleMixin {
    @Inject(
            method = "method_11072",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_2596;method_65081(Lnet/minecraft/class_2547;)V"
            ),
            cancellable = true
    )
    private static void walksylib$onStartHandle(class_2547 packetListener, class_2596<?> packet, CallbackInfo ci) {
        // Listeners with any other method_52895 value pass through with no event fired.
        if (packetListener.method_52895() != class_2598.field_11942) return;
        // A fresh Cancellable for each packet, so one packet's cancellation never carries over to
        // the next.
        Cancellable cancellable = new Cancellable();
        WalksyLibEvents.START_RECEIVE_PACKET_MAIN.invoker().receive(packet, packetListener, cancellable);
        if (cancellable.isCancelled()) ci.cancel();
    }

    /**
     * Same target as the start handler, shifted to fire after method_65081 returns; it is not
     * cancellable.
     */
    @Inject(
            method = "method_11072",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_2596;method_65081(Lnet/minecraft/class_2547;)V",
                    shift = At.Shift.AFTER
            )
    )
    private static void walksylib$onEndHandle(class_2547 packetListener, class_2596<?> packet, CallbackInfo ci) {
        if (packetListener.method_52895() != class_2598.field_11942) return;
        // The packet is already handled at this point, and the state of this Cancellable is never
        // read.
        WalksyLibEvents.END_RECEIVE_PACKET_MAIN.invoker().receive(packet, packetListener, new Cancellable());
    }
}
