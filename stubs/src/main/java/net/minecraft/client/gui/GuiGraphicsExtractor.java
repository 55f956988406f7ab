// Stand-in for Minecraft's GUI draw-state collector (net.minecraft.client.gui.GuiGraphicsExtractor): records a frame as text lines.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final List<String> lines = new ArrayList<>();
    private String tooltip;

    public GuiGraphicsExtractor() {}

    /** The recorded lines; the tooltip, drawn over everything, comes last. */
    public List<String> lines() {
        List<String> all = new ArrayList<>(lines);
        if (tooltip != null) all.add(tooltip);
        return all;
    }

    private void add(int x, int y, String kind, String s) { lines.add(kind + " " + x + " " + y + " " + s); }

    private static String string(FormattedCharSequence text) {
        StringBuilder b = new StringBuilder();
        text.accept((index, style, cp) -> { b.appendCodePoint(cp); return true; });
        return b.toString();
    }

    public void button(int x, int y, int w, int h, String label, boolean active) {
        add(x, y, "button", active ? "[" + label + "]" : "(" + label + ")");
    }

    public void editBox(int x, int y, String shown) { add(x, y, "edit", "<" + shown + ">"); }

    public void outline(BlockPos pos) { lines.add("outline " + pos.getX() + " " + pos.getY() + " " + pos.getZ()); }

    /**
     * Fills are not recorded, so they never show in lines() or screenshots; the game draws the
     * rectangle.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {}

    /**
     * Color and shadow are dropped in every text overload; only position and string are kept.
     */
    public void text(Font font, String text, int x, int y, int color) { add(x, y, "text", text); }
    public void text(Font font, Component text, int x, int y, int color) { add(x, y, "text", text.getString()); }
    public void text(Font font, String text, int x, int y, int color, boolean shadow) { add(x, y, "text", text); }
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { add(x, y, "text", text.getString()); }
    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { add(x, y, "text", string(text)); }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        add(x - font.width(s) / 2, y, "text", s);
    }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) add(x, y, "item", stack.getHoverName().getString() + (stack.getCount() > 1 ? " ×" + stack.getCount() : ""));
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        tooltip = "tooltip " + x + " " + y + " " + stack.getHoverName().getString();
    }

    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> text, int x, int y) {
        tooltip = "tooltip " + x + " " + y + " " + text.stream().map(GuiGraphicsExtractor::string).collect(Collectors.joining(" | "));
    }
}
