// Stand-in for Minecraft's NBT double tag (net.minecraft.nbt.DoubleTag).
package net.minecraft.nbt;

public record DoubleTag(double value) implements NumericTag {
    public byte getId() { return 6; }
    public DoubleTag copy() { return this; }
    public int intValue() { return (int) Math.floor(value); }
    public long longValue() { return (long) value; }
    public double doubleValue() { return value; }
    @Override public String toString() { return value + "d"; }
}
