// Stand-in for the mouse input handler (net.minecraft.client.MouseHandler): pixel input into the open screen.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

public class MouseHandler {
    private final Minecraft minecraft;
    private double x, y;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public double guiX() { return x / minecraft.getWindow().getGuiScale(); }

    public double guiY() { return y / minecraft.getWindow().getGuiScale(); }

    public void onMove(long window, double x, double y, int unusedA, int unusedB) {
        this.x = x;
        this.y = y;
    }

    public void onButton(long window, MouseButtonInfo button, int action) {
        Screen screen = minecraft.gui.screen();
        if (screen == null) return;
        MouseButtonEvent event = new MouseButtonEvent(guiX(), guiY(), button);
        // Double clicks are never reported here; the game flags a second click that comes within a
        // short interval.
        if (action == 1) screen.mouseClicked(event, false);
        else if (action == 0) screen.mouseReleased(event);
    }

    public void onScroll(long window, double horizontal, double vertical) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.mouseScrolled(guiX(), guiY(), horizontal, vertical);
    }
}
