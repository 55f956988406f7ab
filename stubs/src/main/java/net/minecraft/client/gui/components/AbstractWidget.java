// Stand-in for Minecraft's base GUI widget (net.minecraft.client.gui.components.AbstractWidget).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
    public boolean active = true, visible = true;
    /**
     * Position and size are fixed at construction here; the game's widgets offer setX, setY and
     * setWidth.
     */
    private final int x, y, width, height;
    private final Component message;
    private Tooltip tooltip;
    private boolean focused, hovered;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getBottom() { return y + height; }
    public Component getMessage() { return message; }
    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }
    @Override public boolean isFocused() { return focused; }
    @Override public void setFocused(boolean focused) { this.focused = focused; }
    public boolean isHoveredOrFocused() { return hovered || focused; }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        hovered = isMouseOver(mouseX, mouseY);
        extractWidgetRenderState(g, mouseX, mouseY, partialTick);
        if (hovered && tooltip != null) g.setTooltipForNextFrame(Minecraft.getInstance().font, tooltip.lines, mouseX, mouseY);
    }

    protected abstract void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick);
    protected abstract void updateWidgetNarration(NarrationElementOutput output);
    protected void defaultButtonNarrationText(NarrationElementOutput output) { output.add(message); }
    public void onClick(MouseButtonEvent event, boolean doubleClick) {}

    @Override public boolean isMouseOver(double mx, double my) {
        return visible && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Any mouse button counts and no click sound plays; the game's widgets accept only valid
        // buttons, by default the left, and play a sound.
        if (!active || !isMouseOver(event.x(), event.y())) return false;
        onClick(event, doubleClick);
        return true;
    }
}
