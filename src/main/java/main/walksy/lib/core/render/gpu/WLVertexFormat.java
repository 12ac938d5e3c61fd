/*
 * Vertex layouts; the preview blit's POSITION_TEX_COLOR packs 24 bytes per vertex.
 */
package main.walksy.lib.core.render.gpu;

public enum WLVertexFormat { POSITION, POSITION_COLOR, POSITION_TEX_COLOR }
