package com.mojang.blaze3d.systems;

/** Stand-in for blaze3d's ScissorState. */
public final class ScissorState {
    private boolean enabled;
    private int x, y, width, height;

    public void enable(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        enabled = true;
    }

    public void disable() { enabled = false; }
    public boolean isEnabled() { return enabled; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
