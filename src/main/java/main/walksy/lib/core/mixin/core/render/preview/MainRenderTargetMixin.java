/*
 * Injects at the head of class_310.method_1522 so that, while a preview redirect is set, the
 * method returns that class_276 instead of running its own body. The preview-entity target is
 * checked first and the PreviewItems target second; when neither is set, the original method runs.
 * The redirect is held back when the first outside caller comes from VulkanMod, and that stack
 * check is skipped unless the vulkanmod mod is loaded.
 */
package main.walksy.lib.core.mixin.core.render.preview;

import main.walksy.lib.core.WalksyLib;
import main.walksy.lib.core.render.preview.PreviewItems;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_276;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_310.class)
public abstract class MainRenderTargetMixin {
    /**
     * Cached so that the stack walk below only runs when VulkanMod is present.
     */
    @Unique private static final boolean WALKSYLIB$VULKANMOD = FabricLoader.getInstance().isModLoaded("vulkanmod");

    @Inject(method = "method_1522", at = @At("HEAD"), cancellable = true)
    private void walksylib$redirectPreviewTarget(CallbackInfoReturnable<class_276> cir) {
        class_276 redirected = WalksyLib.getInstance().getPreviewEntities().redirectedTarget();
        // Item previews are consulted only when no entity redirect is active.
        if (redirected == null) redirected = PreviewItems.redirectedTarget();
        // setReturnValue cancels the method body; VulkanMod callers keep the unredirected result.
        if (redirected != null && !walksylib$calledByVulkanMod()) cir.setReturnValue(redirected);
    }

    /** Whether the first caller outside this class and WalksyLib belongs to VulkanMod. */
    @Unique
    private static boolean walksylib$calledByVulkanMod() {
        if (!WALKSYLIB$VULKANMOD) return false;
        // The injected handler runs as part of class_310, so its frames carry this name and are
        // skipped like WalksyLib frames; if no other frame remains, the result is false.
        String self = class_310.class.getName();
        return StackWalker.getInstance().walk(frames -> frames
                .map(StackWalker.StackFrame::getClassName)
                .filter(name -> !name.equals(self) && !name.startsWith("main.walksy."))
                .findFirst()).map(name -> name.startsWith("net.vulkanmod.")).orElse(false);
    }
}
