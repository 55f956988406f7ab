// Stand-in for malilib's screen built around one list widget (fi.dy.masa.malilib.gui.GuiListBase).
package fi.dy.masa.malilib.gui;

import fi.dy.masa.malilib.gui.widgets.WidgetBase;
import fi.dy.masa.malilib.gui.widgets.WidgetListBase;

public abstract class GuiListBase<TYPE, WIDGET extends WidgetBase, WIDGETLIST extends WidgetListBase<TYPE, WIDGET>>
        extends GuiBase {
    private final int listX, listY;
    protected WIDGETLIST widget;

    protected GuiListBase(int listX, int listY) {
        this.listX = listX;
        this.listY = listY;
    }

    protected abstract WIDGETLIST createListWidget(int listX, int listY);

    protected abstract int getBrowserHeight();

    protected int getBrowserWidth() { return getScreenWidth() - 2 * listX; }

    protected WIDGETLIST getListWidget() { return widget; }

    @Override
    public void initGui() {
        super.initGui();
        widget = createListWidget(listX, listY);
        widget.refreshEntries();
        addWidget(widget);
    }
}
