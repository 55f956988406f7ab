// Stand-in for Minecraft's NBT byte array tag (net.minecraft.nbt.ByteArrayTag).
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public record ByteArrayTag(byte[] value) implements Tag {
    public byte getId() { return 7; }
    public ByteArrayTag copy() { return new ByteArrayTag(value.clone()); }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(value, t.value); }
    @Override public int hashCode() { return Arrays.hashCode(value); }
    @Override public String toString() {
        return IntStream.range(0, value.length).mapToObj(i -> value[i] + "b").collect(Collectors.joining(",", "[B;", "]"));
    }
}
