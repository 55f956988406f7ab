// Stand-in for the game window (com.mojang.blaze3d.platform.Window): 1280x720 pixels at a GUI scale.
package com.mojang.blaze3d.platform;

public class Window {
    private static final int WIDTH = 1280, HEIGHT = 720;
    private double scale = 2;

    public void setGuiScale(double scale) { this.scale = scale; }

    public double getGuiScale() { return scale; }

    public int getGuiScaledWidth() { return (int) Math.ceil(WIDTH / scale); }

    public int getGuiScaledHeight() { return (int) Math.ceil(HEIGHT / scale); }

    /**
     * Fixed 1, not a real GLFW handle.
     */
    public long handle() { return 1L; }
}
