package main.walksy.lib.core.render.gpu;

/** How a pipeline blends into its target; PREMULTIPLIED takes colours already multiplied by their alpha. */
public enum WLBlend { OPAQUE, TRANSLUCENT, PREMULTIPLIED }
