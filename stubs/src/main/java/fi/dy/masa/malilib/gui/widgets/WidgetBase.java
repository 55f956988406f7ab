// Stand-in for malilib's base GUI widget (fi.dy.masa.malilib.gui.widgets.WidgetBase).
package fi.dy.masa.malilib.gui.widgets;

import fi.dy.masa.malilib.render.GuiContext;

public abstract class WidgetBase {
    protected int x, y, width, height;

    public WidgetBase(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public boolean isMouseOver(int mouseX, int mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public abstract void render(GuiContext context, int mouseX, int mouseY);

    public boolean onMouseClicked(int mouseX, int mouseY, int button) { return false; }

    public boolean onMouseScrolled(int mouseX, int mouseY, double amount) { return false; }
}
