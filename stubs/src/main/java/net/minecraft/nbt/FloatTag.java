// Stand-in for Minecraft's NBT float tag (net.minecraft.nbt.FloatTag).
package net.minecraft.nbt;

public record FloatTag(float value) implements NumericTag {
    public byte getId() { return 5; }
    public FloatTag copy() { return this; }
    public int intValue() { return (int) Math.floor(value); }
    public long longValue() { return (long) value; }
    public double doubleValue() { return value; }
    @Override public String toString() { return value + "f"; }
}
