// Stand-in for Minecraft's NBT list tag (net.minecraft.nbt.ListTag).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class ListTag implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public byte getId() { return 9; }
    public boolean add(Tag tag) { return list.add(tag); }
    public Tag get(int index) { return list.get(index); }
    public CompoundTag getCompound(int index) { return list.get(index) instanceof CompoundTag t ? t : new CompoundTag(); }
    public int size() { return list.size(); }
    public ListTag copy() { ListTag l = new ListTag(); list.forEach(t -> l.add(t.copy())); return l; }
    @Override public boolean equals(Object o) { return o instanceof ListTag t && list.equals(t.list); }
    @Override public int hashCode() { return list.hashCode(); }
    @Override public String toString() { return list.stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]")); }
}
