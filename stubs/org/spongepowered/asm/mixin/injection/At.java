package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

/** Stand-in for Mixin's injection point annotation. */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface At {
    String value();

    String target() default "";

    Shift shift() default Shift.NONE;

    // Lacks Mixin's BEFORE and BY shifts.
    enum Shift { NONE, AFTER }
}
