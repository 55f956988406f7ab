// Stand-in for Minecraft's NBT byte tag (net.minecraft.nbt.ByteTag).
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag {
    public byte getId() { return 1; }
    public ByteTag copy() { return this; }
    public int intValue() { return value; }
    public long longValue() { return (long) value; }
    public double doubleValue() { return value; }
    @Override public String toString() { return value + "b"; }
}
