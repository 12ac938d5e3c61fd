package com.mojang.blaze3d.textures;

/** Stand-in for blaze3d's texture format. */
public enum TextureFormat { RGBA8, DEPTH32 }
