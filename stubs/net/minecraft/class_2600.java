package net.minecraft;

import java.lang.invoke.MethodHandle;

import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Stand-in for Minecraft's network thread utilities. */
public final class class_2600 {
    private static final String APPLY = "INVOKE:Lnet/minecraft/class_2596;method_65081(Lnet/minecraft/class_2547;)V";

    /** Handles the packet; handlers injected before the handling call may cancel it. */
    public static <T extends class_2547> void method_11072(T listener, class_2596<T> packet) {
        CallbackInfo ci = new CallbackInfo();
        try {
            for (MethodHandle handler : Mixins.handlers(class_2600.class, "method_11072", APPLY)) handler.invoke(listener, packet, ci);
            if (ci.isCancelled()) return;
            packet.method_65081(listener);
            for (MethodHandle handler : Mixins.handlers(class_2600.class, "method_11072", APPLY + ":AFTER")) handler.invoke(listener, packet, ci);
        } catch (Throwable thrown) {
            throw Mixins.rethrow(thrown);
        }
    }
}
