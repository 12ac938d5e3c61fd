package com.mojang.blaze3d.buffers;

/** Stand-in for blaze3d's buffer type. */
public enum BufferType { VERTICES }
