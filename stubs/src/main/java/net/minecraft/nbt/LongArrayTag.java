// Stand-in for Minecraft's NBT long array tag (net.minecraft.nbt.LongArrayTag).
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public record LongArrayTag(long[] value) implements Tag {
    public byte getId() { return 12; }
    public LongArrayTag copy() { return new LongArrayTag(value.clone()); }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(value, t.value); }
    @Override public int hashCode() { return Arrays.hashCode(value); }
    @Override public String toString() {
        return IntStream.range(0, value.length).mapToObj(i -> value[i] + "L").collect(Collectors.joining(",", "[L;", "]"));
    }
}
