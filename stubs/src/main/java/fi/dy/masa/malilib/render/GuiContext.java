// Stand-in for malilib's GUI drawing context (fi.dy.masa.malilib.render.GuiContext), a wrapper over the frame.
package fi.dy.masa.malilib.render;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

public record GuiContext(GuiGraphicsExtractor graphics) {
    public void fill(int x1, int y1, int x2, int y2, int color) { graphics.fill(x1, y1, x2, y2, color); }

    public void text(Font font, String text, int x, int y, int color) { graphics.text(font, text, x, y, color); }

    public void item(ItemStack stack, int x, int y) { graphics.item(stack, x, y); }
}
