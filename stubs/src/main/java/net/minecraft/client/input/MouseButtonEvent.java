// Stand-in for Minecraft's mouse button event at GUI-scaled coordinates (net.minecraft.client.input.MouseButtonEvent).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
    public int button() { return buttonInfo.button(); }
}
