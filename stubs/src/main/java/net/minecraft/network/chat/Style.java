// Stand-in for Minecraft's text style (net.minecraft.network.chat.Style); only the empty style exists.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style();
    private Style() {}
}
