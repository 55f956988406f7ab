// Stand-in for malilib's base screen with buttons and widgets (fi.dy.masa.malilib.gui.GuiBase).
package fi.dy.masa.malilib.gui;

import fi.dy.masa.malilib.gui.button.ButtonBase;
import fi.dy.masa.malilib.gui.button.ButtonGeneric;
import fi.dy.masa.malilib.gui.button.IButtonActionListener;
import fi.dy.masa.malilib.gui.widgets.WidgetBase;
import fi.dy.masa.malilib.render.GuiContext;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class GuiBase extends Screen {
    private final List<ButtonBase> buttons = new ArrayList<>();
    private final List<WidgetBase> widgets = new ArrayList<>();
    private String guiTitle = "";

    protected GuiBase() { super(Component.literal("")); }

    protected void setTitle(String title) { this.guiTitle = title; }

    @Override
    protected void init() { initGui(); }

    // Clears this screen's buttons and widgets; subclasses then add theirs. Calling it again rebuilds the screen.
    public void initGui() {
        buttons.clear();
        widgets.clear();
    }

    public int getScreenWidth() { return width; }

    public int getScreenHeight() { return height; }

    public void addWidget(WidgetBase widget) { widgets.add(widget); }

    public void addButton(ButtonGeneric button, IButtonActionListener listener) {
        button.setActionListener(listener);
        buttons.add(button);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        GuiContext context = new GuiContext(graphics);
        context.text(font, guiTitle, 12, 16, 0xFFFFFFFF);
        for (WidgetBase w : widgets) w.render(context, mouseX, mouseY);
        for (ButtonBase b : buttons) b.render(context, mouseX, mouseY);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    // Buttons first (drawn on top), then widgets; anything else goes to the vanilla children.
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int mx = (int) Math.floor(event.x()), my = (int) Math.floor(event.y());
        List<WidgetBase> targets = new ArrayList<>(buttons);
        targets.addAll(widgets);
        for (WidgetBase w : targets) {
            if (w.isMouseOver(mx, my) && w.onMouseClicked(mx, my, event.button())) return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        int mx = (int) Math.floor(x), my = (int) Math.floor(y);
        for (WidgetBase w : List.copyOf(widgets)) {
            if (w.isMouseOver(mx, my) && w.onMouseScrolled(mx, my, vertical)) return true;
        }
        return super.mouseScrolled(x, y, horizontal, vertical);
    }
}
