// Stand-in for Minecraft's numeric NBT tag (net.minecraft.nbt.NumericTag).
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    int intValue();
    long longValue();
    double doubleValue();
}
