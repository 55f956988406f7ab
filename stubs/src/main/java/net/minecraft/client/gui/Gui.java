// Stand-in for the in-game GUI holder (net.minecraft.client.gui.Gui): the open screen.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

public class Gui {
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }

    public Screen screen() { return screen; }

    // No screen outside a world means the title screen; a new screen is laid out at the scaled window size.
    public void setScreen(Screen screen) {
        if (screen == null && minecraft.level == null) screen = new TitleScreen();
        this.screen = screen;
        if (screen != null) screen.init(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
    }
}
