// Stand-in for Litematica's material list screen (fi.dy.masa.litematica.gui.GuiMaterialList).
package fi.dy.masa.litematica.gui;

import fi.dy.masa.litematica.gui.widgets.WidgetListMaterialList;
import fi.dy.masa.litematica.gui.widgets.WidgetMaterialListEntry;
import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListEntry;
import fi.dy.masa.malilib.gui.GuiListBase;
import fi.dy.masa.malilib.gui.button.ButtonGeneric;

public class GuiMaterialList extends GuiListBase<MaterialListEntry, WidgetMaterialListEntry, WidgetListMaterialList> {
    private final MaterialListBase materialList;

    public GuiMaterialList(MaterialListBase materialList) {
        super(12, 38);
        this.materialList = materialList;
        setTitle("材料列表 - " + materialList.getName());
    }

    public MaterialListBase getMaterialList() { return materialList; }

    @Override
    public void initGui() {
        super.initGui();
        // Only a refresh button is added, while Litematica's screen also has buttons for list
        // type, hiding available items, clearing ignored items and writing to a file.
        addButton(new ButtonGeneric(getScreenWidth() - 62, 10, 50, 20, "刷新", "重新统计材料"), (button, mouse) -> {
            materialList.reCreateMaterialList();
            initGui();
        });
    }

    @Override
    protected int getBrowserHeight() { return getScreenHeight() - 76; }

    @Override
    protected WidgetListMaterialList createListWidget(int listX, int listY) {
        return new WidgetListMaterialList(listX, listY, getBrowserWidth(), getBrowserHeight(), materialList);
    }
}
