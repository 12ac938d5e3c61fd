package com.mojang.blaze3d.textures;

/** Stand-in for blaze3d's GpuTexture: keeps ARGB pixels (row 0 first) or depths, and modes. */
public abstract class GpuTexture implements AutoCloseable {
    public final int[] pixels;
    public final float[] depth;
    public AddressMode addressModeU = AddressMode.REPEAT, addressModeV = AddressMode.REPEAT;
    public FilterMode minFilter = FilterMode.NEAREST, magFilter = FilterMode.NEAREST;
    public boolean useMipmaps;
    private final int width, height;
    private boolean closed;

    protected GpuTexture(TextureFormat format, int width, int height) {
        this.width = width;
        this.height = height;
        pixels = format == TextureFormat.DEPTH32 ? null : new int[width * height];
        depth = format == TextureFormat.DEPTH32 ? new float[width * height] : null;
    }

    public int getWidth(int mipLevel) { return width >> mipLevel; }
    public int getHeight(int mipLevel) { return height >> mipLevel; }
    public void setTextureFilter(FilterMode filter, boolean mipmaps) { setTextureFilter(filter, filter, mipmaps); }
    public void setAddressMode(AddressMode mode) { setAddressMode(mode, mode); }
    public boolean isClosed() { return closed; }
    /**
     * Only marks the texture closed, and its pixels stay readable, whereas blaze3d's OpenGL
     * texture deletes its GL texture.
     */
    @Override public void close() { closed = true; }

    public void setTextureFilter(FilterMode minification, FilterMode magnification, boolean mipmaps) {
        minFilter = minification;
        magFilter = magnification;
        useMipmaps = mipmaps;
    }

    public void setAddressMode(AddressMode u, AddressMode v) {
        addressModeU = u;
        addressModeV = v;
    }
}
