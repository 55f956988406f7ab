// Stand-in for malilib's text label widget (fi.dy.masa.malilib.gui.widgets.WidgetLabel).
package fi.dy.masa.malilib.gui.widgets;

import fi.dy.masa.malilib.render.GuiContext;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;

public class WidgetLabel extends WidgetBase {
    protected final List<String> labels;
    protected final int textColor;

    public WidgetLabel(int x, int y, int width, int height, int textColor, String... text) {
        super(x, y, width, height);
        this.textColor = textColor;
        this.labels = new ArrayList<>(List.of(text));
    }

    @Override
    public void render(GuiContext context, int mouseX, int mouseY) { drawText(context); }

    // One label per line, clipped to the widget's width; empty labels draw nothing.
    protected void drawText(GuiContext context) {
        Font font = Minecraft.getInstance().font;
        for (int i = 0; i < labels.size(); i++) {
            String s = labels.get(i);
            if (!s.isEmpty()) context.text(font, font.plainSubstrByWidth(s, width), x, y + 1 + i * (font.lineHeight + 1), textColor);
        }
    }
}
