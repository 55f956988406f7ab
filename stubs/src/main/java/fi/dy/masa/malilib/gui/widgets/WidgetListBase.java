// Stand-in for malilib's scrolling list widget (fi.dy.masa.malilib.gui.widgets.WidgetListBase).
package fi.dy.masa.malilib.gui.widgets;

import fi.dy.masa.malilib.render.GuiContext;
import java.util.ArrayList;
import java.util.List;

public abstract class WidgetListBase<TYPE, WIDGET extends WidgetBase> extends WidgetBase {
    protected static final int ROW_HEIGHT = 22;
    protected final List<WIDGET> listWidgets = new ArrayList<>();
    protected int scrollIndex;

    protected WidgetListBase(int x, int y, int width, int height) { super(x, y, width, height); }

    protected abstract List<TYPE> getAllEntries();

    protected abstract WIDGET createListEntryWidget(int x, int y, TYPE entry);

    // Rebuilds the visible rows (22 px each, as many as fit) from the scroll offset.
    public void refreshEntries() {
        List<TYPE> all = getAllEntries();
        int rows = height / ROW_HEIGHT;
        scrollIndex = Math.max(0, Math.min(scrollIndex, all.size() - rows));
        listWidgets.clear();
        for (int i = scrollIndex; i < Math.min(all.size(), scrollIndex + rows); i++) {
            listWidgets.add(createListEntryWidget(x, y + (i - scrollIndex) * ROW_HEIGHT, all.get(i)));
        }
    }

    @Override
    public void render(GuiContext context, int mouseX, int mouseY) {
        for (WIDGET w : listWidgets) w.render(context, mouseX, mouseY);
    }

    @Override
    public boolean onMouseClicked(int mouseX, int mouseY, int button) {
        for (WIDGET w : List.copyOf(listWidgets)) {
            if (w.isMouseOver(mouseX, mouseY)) return w.onMouseClicked(mouseX, mouseY, button);
        }
        return false;
    }

    // Positive amounts (wheel up) scroll towards the top, one row per notch.
    @Override
    public boolean onMouseScrolled(int mouseX, int mouseY, double amount) {
        scrollIndex -= (int) Math.signum(amount) * Math.max(1, (int) Math.abs(amount));
        refreshEntries();
        return true;
    }
}
