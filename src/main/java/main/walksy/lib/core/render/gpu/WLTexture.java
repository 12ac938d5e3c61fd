/*
 * Holds a GpuTexture with an optional default filter, and closes the texture only if this wrapper
 * owns it. Two wrappers are equal when they hold the very same texture object and the same filter.
 */
package main.walksy.lib.core.render.gpu;

import com.mojang.blaze3d.textures.GpuTexture;

import org.jetbrains.annotations.Nullable;

public final class WLTexture implements AutoCloseable {

    private final GpuTexture texture;
    private final @Nullable WLFilter filter;
    private final boolean owned;

    public WLTexture(GpuTexture texture, @Nullable WLFilter filter, boolean owned) {
        this.texture = texture;
        this.filter = filter;
        this.owned = owned;
    }

    /**
     * No filter and not owned, so closing the wrapper leaves the texture open.
     */
    public static WLTexture wrap(GpuTexture texture) {
        return new WLTexture(texture, null, false);
    }

    public int width() {
        // Reports the size of mip level 0.
        return this.texture.getWidth(0);
    }

    public int height() {
        return this.texture.getHeight(0);
    }

    public GpuTexture gpuTexture() {
        return this.texture;
    }

    public @Nullable WLFilter filter() {
        return this.filter;
    }

    @Override
    public void close() {
        if (this.owned) this.texture.close();
    }

    @Override
    public boolean equals(Object other) {
        // Textures are compared by identity, not by content.
        return other instanceof WLTexture that
                && texture == that.texture
                && filter == that.filter;
    }

    @Override
    public int hashCode() {
        // Adding one to the ordinal keeps a null filter (0) apart from the first filter constant
        // (1).
        return 31 * System.identityHashCode(texture)
                + (filter == null ? 0 : filter.ordinal() + 1);
    }
}
