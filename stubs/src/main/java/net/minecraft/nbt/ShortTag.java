// Stand-in for Minecraft's NBT short tag (net.minecraft.nbt.ShortTag).
package net.minecraft.nbt;

public record ShortTag(short value) implements NumericTag {
    public byte getId() { return 2; }
    public ShortTag copy() { return this; }
    public int intValue() { return value; }
    public long longValue() { return (long) value; }
    public double doubleValue() { return value; }
    @Override public String toString() { return value + "s"; }
}
