// Stand-in for Litematica's material list widget (fi.dy.masa.litematica.gui.widgets.WidgetListMaterialList).
package fi.dy.masa.litematica.gui.widgets;

import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListEntry;
import fi.dy.masa.malilib.gui.widgets.WidgetListBase;
import fi.dy.masa.malilib.render.GuiContext;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;

public class WidgetListMaterialList extends WidgetListBase<MaterialListEntry, WidgetMaterialListEntry> {
    private static final String[] HEADERS = {"总数", "缺少", "可用"};
    private final MaterialListBase materialList;

    public WidgetListMaterialList(int x, int y, int width, int height, MaterialListBase materialList) {
        super(x, y, width, height);
        this.materialList = materialList;
    }

    @Override
    protected List<MaterialListEntry> getAllEntries() {
        // The entries come back unfiltered by any search text, while Litematica's list widget has
        // a search bar that narrows them.
        List<MaterialListEntry> entries = materialList.getMaterialsFiltered();
        WidgetMaterialListEntry.updateMaxNameLength(entries, width);
        return entries;
    }

    @Override
    protected WidgetMaterialListEntry createListEntryWidget(int x, int y, MaterialListEntry entry) {
        return new WidgetMaterialListEntry(x, y, width, ROW_HEIGHT, entry, materialList, this);
    }

    // Column headers sit just above the first row.
    @Override
    public void render(GuiContext context, int mouseX, int mouseY) {
        Font font = Minecraft.getInstance().font;
        // The headers are fixed text, while in Litematica they are a header row whose clicks
        // choose the sort column.
        context.text(font, "物品", x + 24, y - 10, 0xFFC0C0C0);
        for (int i = 0; i < HEADERS.length; i++) {
            context.text(font, HEADERS[i], WidgetMaterialListEntry.columnX(x, i), y - 10, 0xFFC0C0C0);
        }
        super.render(context, mouseX, mouseY);
    }
}
