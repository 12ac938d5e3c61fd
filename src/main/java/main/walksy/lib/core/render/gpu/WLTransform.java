package main.walksy.lib.core.render.gpu;

/** A model-view matrix written for one frame, bound as the DynamicTransforms block. */
public record WLTransform(WLUniformBuffer buffer) {}
