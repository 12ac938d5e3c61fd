package com.mojang.blaze3d.buffers;

/** Stand-in for blaze3d's buffer usage. */
public enum BufferUsage { STATIC_WRITE, DYNAMIC_WRITE }
