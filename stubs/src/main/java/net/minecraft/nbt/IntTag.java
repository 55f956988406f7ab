// Stand-in for Minecraft's NBT int tag (net.minecraft.nbt.IntTag).
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    public byte getId() { return 3; }
    public IntTag copy() { return this; }
    public int intValue() { return value; }
    public long longValue() { return (long) value; }
    public double doubleValue() { return value; }
    @Override public String toString() { return value + ""; }
}
