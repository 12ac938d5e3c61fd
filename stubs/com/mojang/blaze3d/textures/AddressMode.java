package com.mojang.blaze3d.textures;

/** Stand-in for blaze3d's texture address mode. */
public enum AddressMode { REPEAT, CLAMP_TO_EDGE }
