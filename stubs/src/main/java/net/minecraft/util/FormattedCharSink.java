// Stand-in for Minecraft's styled character consumer (net.minecraft.util.FormattedCharSink).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int index, Style style, int codePoint);
}
