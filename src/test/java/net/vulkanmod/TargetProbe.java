package net.vulkanmod;

import net.minecraft.*;

/** Asks for the main target from a VulkanMod package, as VulkanMod's own code does. */
public final class TargetProbe {
    /**
     * Reads the main target with a caller inside the net.vulkanmod package.
     */
    public static class_276 mainTarget() {
        return class_310.method_1551().method_1522();
    }
}
