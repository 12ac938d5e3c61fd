package com.mojang.blaze3d.platform;

/** Stand-in for blaze3d's blend destination factor. */
public enum DestFactor { ONE_MINUS_SRC_ALPHA }
