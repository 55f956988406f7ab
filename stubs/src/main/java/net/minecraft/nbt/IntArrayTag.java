// Stand-in for Minecraft's NBT int array tag (net.minecraft.nbt.IntArrayTag).
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public record IntArrayTag(int[] value) implements Tag {
    public byte getId() { return 11; }
    public IntArrayTag copy() { return new IntArrayTag(value.clone()); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(value, t.value); }
    @Override public int hashCode() { return Arrays.hashCode(value); }
    @Override public String toString() {
        return IntStream.range(0, value.length).mapToObj(i -> value[i] + "").collect(Collectors.joining(",", "[I;", "]"));
    }
}
