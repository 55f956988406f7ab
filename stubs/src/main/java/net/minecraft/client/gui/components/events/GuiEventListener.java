// Stand-in for Minecraft's GUI input listener (net.minecraft.client.gui.components.events.GuiEventListener).
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public interface GuiEventListener {
    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { return false; }
    default boolean mouseReleased(MouseButtonEvent event) { return false; }
    default boolean mouseScrolled(double x, double y, double horizontal, double vertical) { return false; }
    default boolean keyPressed(KeyEvent event) { return false; }
    default boolean charTyped(char c) { return false; }
    default boolean isMouseOver(double x, double y) { return false; }
    /**
     * Both focus methods have defaults here; Minecraft's interface leaves them abstract.
     */
    default void setFocused(boolean focused) {}
    default boolean isFocused() { return false; }
}
