package com.mojang.blaze3d.platform;

/** Stand-in for blaze3d's depth test function. */
public enum DepthTestFunction { NO_DEPTH_TEST }
