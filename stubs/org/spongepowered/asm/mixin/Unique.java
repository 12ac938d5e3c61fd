package org.spongepowered.asm.mixin;

import java.lang.annotation.*;

/** Stand-in for Mixin's @Unique. */
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Unique {
}
