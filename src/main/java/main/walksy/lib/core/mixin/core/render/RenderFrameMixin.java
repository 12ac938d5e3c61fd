/*
 * Hooks the head of class_310.method_1523, so every frame render first advances the library's
 * frame id and starts WLGpu's frame, before anything in that frame is drawn.
 */
package main.walksy.lib.core.mixin.core.render;

import main.walksy.lib.core.render.WLRenderSystem;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class RenderFrameMixin {
    @Inject(method = "method_1523", at = @At("HEAD"))
    private void walksylib$beginFrame(boolean tick, CallbackInfo ci) {
        WLRenderSystem.beginFrame();
    }
}
