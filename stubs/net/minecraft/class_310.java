package net.minecraft;

import java.lang.invoke.MethodHandle;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.injection.callback.*;

/** Stand-in for Minecraft's client: its construction starts the game and Fabric. */
public final class class_310 {
    private static class_310 instance;
    private final class_1041 window = new class_1041();
    private final class_1060 textures = new class_1060();
    private final class_3300 resources = new class_3300();
    private final class_6367 mainTarget;

    public class_310() {
        instance = this;
        mainTarget = new class_6367("main", window.width, window.height, true);
        FabricLoader.getInstance().load();
    }

    /** The running client; the first call starts the game when nothing has yet. */
    public static class_310 method_1551() {
        // Unlike Minecraft, whose getter only returns the stored client, the first call here
        // constructs one, and that construction also starts Fabric loading.
        if (instance == null) new class_310();
        return instance;
    }

    public class_276 method_1522() {
        CallbackInfoReturnable<class_276> cir = new CallbackInfoReturnable<>();
        try {
            for (MethodHandle handler : Mixins.handlers(class_310.class, "method_1522", "HEAD")) handler.invoke(cir);
        } catch (Throwable thrown) {
            throw Mixins.rethrow(thrown);
        }
        return cir.isCancelled() ? cir.getReturnValue() : mainTarget;
    }

    /** Renders a frame; there is no world to draw here. */
    public void method_1523(boolean tick) {
        CallbackInfo ci = new CallbackInfo();
        try {
            for (MethodHandle handler : Mixins.handlers(class_310.class, "method_1523", "HEAD")) handler.invoke(tick, ci);
        } catch (Throwable thrown) {
            throw Mixins.rethrow(thrown);
        }
    }

    public class_1060 method_1531() { return textures; }
    public class_1041 method_22683() { return window; }
    public class_3300 method_1478() { return resources; }
}
