// Stand-in for Minecraft's NBT read-size accounter (net.minecraft.nbt.NbtAccounter); only the unlimited one is used.
package net.minecraft.nbt;

public final class NbtAccounter {
    private NbtAccounter() {}
    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(); }
}
