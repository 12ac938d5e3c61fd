package org.spongepowered.asm.mixin;

import java.lang.annotation.*;

/** Stand-in for Mixin's @Mixin, kept at run time. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mixin {
    Class<?>[] value();
}
