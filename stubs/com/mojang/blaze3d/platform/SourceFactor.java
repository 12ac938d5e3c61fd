package com.mojang.blaze3d.platform;

/** Stand-in for blaze3d's blend source factor. */
public enum SourceFactor { ONE, SRC_ALPHA }
