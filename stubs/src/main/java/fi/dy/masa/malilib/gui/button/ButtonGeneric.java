// Stand-in for malilib's labelled button (fi.dy.masa.malilib.gui.button.ButtonGeneric).
package fi.dy.masa.malilib.gui.button;

import fi.dy.masa.malilib.render.GuiContext;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class ButtonGeneric extends ButtonBase {
    protected final String label;
    protected final List<String> hoverStrings;

    public ButtonGeneric(int x, int y, int width, int height, String label, String... hoverStrings) {
        super(x, y, width, height);
        this.label = label;
        this.hoverStrings = List.of(hoverStrings);
    }

    // Draws the button; its hover text becomes a tooltip while the pointer is over it.
    @Override
    public void render(GuiContext context, int mouseX, int mouseY) {
        context.graphics().button(x, y, width, height, label, enabled);
        if (hoverStrings.isEmpty() || !isMouseOver(mouseX, mouseY)) return;
        Font font = Minecraft.getInstance().font;
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String s : hoverStrings) lines.addAll(font.split(Component.literal(s), 240));
        context.graphics().setTooltipForNextFrame(font, lines, mouseX, mouseY);
    }
}
