// Stand-in for Minecraft's NBT long tag (net.minecraft.nbt.LongTag).
package net.minecraft.nbt;

public record LongTag(long value) implements NumericTag {
    public byte getId() { return 4; }
    public LongTag copy() { return this; }
    public int intValue() { return (int) value; }
    public long longValue() { return value; }
    public double doubleValue() { return value; }
    @Override public String toString() { return value + "L"; }
}
