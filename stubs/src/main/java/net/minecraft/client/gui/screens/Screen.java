// Stand-in for Minecraft's GUI screen (net.minecraft.client.gui.screens.Screen).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;
    protected final Minecraft minecraft;
    protected final Font font;
    protected int width, height;
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.title = title;
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
    }

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        focus(null);
        children.clear();
        init();
    }

    public void resize(int width, int height) { init(width, height); }

    protected void init() {}

    public void tick() {}

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        for (GuiEventListener child : List.copyOf(children))
            if (child instanceof AbstractWidget widget) widget.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    protected <T extends GuiEventListener> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void removeWidget(GuiEventListener widget) {
        if (widget == focused) focus(null);
        children.remove(widget);
    }

    public List<? extends GuiEventListener> children() { return children; }

    private void focus(GuiEventListener child) {
        if (focused != null) focused.setFocused(false);
        focused = child;
        if (child != null) child.setFocused(true);
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(event, doubleClick)) {
                focus(children.contains(child) ? child : null);
                return true;
            }
        }
        focus(null);
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        for (GuiEventListener child : List.copyOf(children))
            if (child.isMouseOver(event.x(), event.y()) && child.mouseReleased(event)) return true;
        return false;
    }

    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        for (GuiEventListener child : List.copyOf(children))
            if (child.isMouseOver(x, y) && child.mouseScrolled(x, y, horizontal, vertical)) return true;
        return false;
    }

    public boolean keyPressed(KeyEvent event) {
        if (event.key() == 256) {
            if (!shouldCloseOnEsc()) return false;
            onClose();
            return true;
        }
        // Tab steps forward through the active, visible widgets in insertion order, starting at
        // the first when none is focused; Shift is ignored here, while Minecraft moves backward on
        // Shift+Tab.
        if (event.key() == 258) {
            List<GuiEventListener> order = children.stream().filter(c -> c instanceof AbstractWidget w && w.active && w.visible).toList();
            if (order.isEmpty()) return false;
            focus(order.get((order.indexOf(focused) + 1) % order.size()));
            return true;
        }
        return focused != null && focused.keyPressed(event);
    }

    public boolean charTyped(char c) { return focused != null && focused.charTyped(c); }

    public boolean shouldCloseOnEsc() { return true; }

    public void onClose() { minecraft.gui.setScreen(null); }
}
