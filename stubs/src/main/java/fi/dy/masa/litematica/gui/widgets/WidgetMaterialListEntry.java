// Stand-in for Litematica's material list row (fi.dy.masa.litematica.gui.widgets.WidgetMaterialListEntry).
package fi.dy.masa.litematica.gui.widgets;

import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListEntry;
import fi.dy.masa.malilib.gui.button.ButtonGeneric;
import fi.dy.masa.malilib.gui.widgets.WidgetContainer;
import fi.dy.masa.malilib.render.GuiContext;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.world.item.ItemStack;

/**
 * Every row here is an item row and needs a non-null entry, while Litematica's row widget also
 * draws the header row for a null entry.
 */
public class WidgetMaterialListEntry extends WidgetContainer {
    private static final int COLUMN = 56;
    private static int maxNameLength;
    private final MaterialListBase materialList;
    private final MaterialListEntry entry;

    public WidgetMaterialListEntry(int x, int y, int width, int height, MaterialListEntry entry,
                                   MaterialListBase materialList, WidgetListMaterialList list) {
        super(x, y, width, height);
        this.materialList = materialList;
        this.entry = entry;
        addButton(new ButtonGeneric(x + width - 42, y + 1, 40, 20, "忽略", "从列表中隐藏此材料"), (button, mouse) -> {
            this.materialList.ignoreEntry(this.entry);
            list.refreshEntries();
        });
    }

    // Widest name in the list (pixels), capped so the counts stay clear of the row's right-hand buttons.
    static void updateMaxNameLength(List<MaterialListEntry> entries, int rowWidth) {
        Font font = Minecraft.getInstance().font;
        int widest = 0;
        for (MaterialListEntry e : entries) widest = Math.max(widest, font.width(e.getStack().getHoverName().getString()));
        maxNameLength = Math.max(24, Math.min(widest, rowWidth - 24 - 8 - 3 * COLUMN - 80));
    }

    static int columnX(int rowX, int column) { return rowX + 24 + maxNameLength + 8 + column * COLUMN; }

    @Override
    public void render(GuiContext context, int mouseX, int mouseY) {
        Font font = Minecraft.getInstance().font;
        ItemStack stack = this.entry.getStack();
        context.item(stack, x + 2, y + 3);
        context.text(font, font.plainSubstrByWidth(stack.getHoverName().getString(), maxNameLength), x + 24, y + 7, 0xFFFFFFFF);
        int missing = entry.getCountMissing();
        context.text(font, String.valueOf(entry.getCountTotal()), columnX(x, 0), y + 7, 0xFFFFFFFF);
        context.text(font, String.valueOf(missing), columnX(x, 1), y + 7, missing > 0 ? 0xFFFF6060 : 0xFF60FF60);
        context.text(font, String.valueOf(entry.getCountAvailable()), columnX(x, 2), y + 7, 0xFFFFFFFF);
        super.render(context, mouseX, mouseY);
    }
}
