// Stand-in for malilib's widget holding sub-widgets (fi.dy.masa.malilib.gui.widgets.WidgetContainer).
package fi.dy.masa.malilib.gui.widgets;

import fi.dy.masa.malilib.gui.button.ButtonGeneric;
import fi.dy.masa.malilib.gui.button.IButtonActionListener;
import fi.dy.masa.malilib.render.GuiContext;
import java.util.ArrayList;
import java.util.List;

public abstract class WidgetContainer extends WidgetBase {
    protected final List<WidgetBase> subWidgets = new ArrayList<>();

    protected WidgetContainer(int x, int y, int width, int height) { super(x, y, width, height); }

    protected ButtonGeneric addButton(ButtonGeneric button, IButtonActionListener listener) {
        button.setActionListener(listener);
        subWidgets.add(button);
        return button;
    }

    @Override
    public void render(GuiContext context, int mouseX, int mouseY) {
        for (WidgetBase w : subWidgets) w.render(context, mouseX, mouseY);
    }

    @Override
    public boolean onMouseClicked(int mouseX, int mouseY, int button) {
        for (WidgetBase w : List.copyOf(subWidgets)) {
            if (w.isMouseOver(mouseX, mouseY) && w.onMouseClicked(mouseX, mouseY, button)) return true;
        }
        return false;
    }
}
