// Stand-in for Minecraft's styled character sequence (net.minecraft.util.FormattedCharSequence).
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);
}
