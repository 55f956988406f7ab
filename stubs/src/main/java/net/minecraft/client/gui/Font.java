// Stand-in for Minecraft's text renderer metrics (net.minecraft.client.gui.Font).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;

    public Font() {}

    /**
     * Widths here are fixed per code point range; the game reads each glyph's advance from the
     * font, so widths vary by glyph and style.
     */
    private static int width(int codePoint) { return codePoint < 0x2E80 ? 6 : 9; }

    public int width(String text) { return text.codePoints().map(Font::width).sum(); }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0, w = 0;
        while (end < text.length()) {
            int cp = text.codePointAt(end);
            if ((w += width(cp)) > maxWidth) break;
            end += Character.charCount(cp);
        }
        return text.substring(0, end);
    }

    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        int w = 0;
        for (int cp : text.getString().codePoints().toArray()) {
            if (cp == '\n' || line.length() > 0 && w + width(cp) > maxWidth) {
                lines.add(Component.literal(line.toString()).getVisualOrderText());
                line.setLength(0);
                w = 0;
                if (cp == '\n') continue;
            }
            line.appendCodePoint(cp);
            w += width(cp);
        }
        lines.add(Component.literal(line.toString()).getVisualOrderText());
        return lines;
    }
}
