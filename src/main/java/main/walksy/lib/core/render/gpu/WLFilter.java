/*
 * Sampling filter a pass applies to a texture it binds.
 */
package main.walksy.lib.core.render.gpu;

public enum WLFilter { NEAREST, LINEAR }
