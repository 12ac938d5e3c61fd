package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.*;

/** Stand-in for blaze3d's blend function. */
public record BlendFunction(SourceFactor source, DestFactor destination) {
    /**
     * Blaze3d's TRANSLUCENT also sets separate alpha factors; this stub omits them.
     */
    public static final BlendFunction TRANSLUCENT = new BlendFunction(SourceFactor.SRC_ALPHA, DestFactor.ONE_MINUS_SRC_ALPHA);
}
