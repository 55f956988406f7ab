// Stand-in for Minecraft's NBT string tag (net.minecraft.nbt.StringTag).
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public byte getId() { return 8; }
    public StringTag copy() { return this; }
    @Override public String toString() { return quote(value); }
    /**
     * Always double-quotes; the game sometimes single-quotes.
     */
    static String quote(String s) { return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
