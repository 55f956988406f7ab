// Stand-in for Minecraft's title screen (net.minecraft.client.gui.screens.TitleScreen).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.literal("Minecraft")); }

    /**
     * Only the title text is drawn; Minecraft shows a logo and buttons.
     */
    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.centeredText(font, title, width / 2, 40, 0xFFFFFFFF);
    }
}
