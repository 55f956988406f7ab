// Stand-in for malilib's NBT-like list (fi.dy.masa.malilib.util.data.tag.ListData), wrapping a live ListTag.
package fi.dy.masa.malilib.util.data.tag;

import net.minecraft.nbt.ListTag;

public class ListData {
    private final ListTag tag;
    public ListData() { this(new ListTag()); }
    public ListData(ListTag tag) { this.tag = tag; }
    public ListTag getTag() { return tag; }
    public void add(CompoundData value) { tag.add(value.getTag()); }
    public int size() { return tag.size(); }
    public CompoundData getCompoundAt(int index) { return new CompoundData(tag.getCompound(index)); }
}
