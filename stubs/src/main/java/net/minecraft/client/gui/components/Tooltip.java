// Stand-in for Minecraft's widget tooltip (net.minecraft.client.gui.components.Tooltip).
package net.minecraft.client.gui.components;

import java.util.Arrays;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class Tooltip {
    final List<FormattedCharSequence> lines;

    private Tooltip(List<FormattedCharSequence> lines) { this.lines = lines; }

    public static Tooltip create(Component text) {
        // Splits only at newlines, while Minecraft wraps the text to the tooltip width.
        return new Tooltip(Arrays.stream(text.getString().split("\n")).map(s -> Component.literal(s).getVisualOrderText()).toList());
    }
}
