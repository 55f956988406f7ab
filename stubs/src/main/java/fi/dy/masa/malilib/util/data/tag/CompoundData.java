// Stand-in for malilib's NBT-like compound (fi.dy.masa.malilib.util.data.tag.CompoundData), wrapping a live CompoundTag.
package fi.dy.masa.malilib.util.data.tag;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;

public class CompoundData {
    private final CompoundTag tag;
    public CompoundData() { this(new CompoundTag()); }
    public CompoundData(CompoundTag tag) { this.tag = tag; }
    public CompoundTag getTag() { return tag; }
    public boolean containsLenient(String key) { return tag.contains(key); }
    public CompoundData getCompound(String key) { return new CompoundData(tag.getCompound(key)); }
    public ListData getList(String key) { return new ListData(tag.getList(key)); }
    public int getInt(String key) { return tag.getInt(key); }
    public String getString(String key) { return tag.getString(key); }
    public long[] getLongArray(String key) { return tag.getLongArray(key); }
    public CompoundData putString(String key, String value) { tag.putString(key, value); return this; }
    public CompoundData putByte(String key, byte value) { tag.putByte(key, value); return this; }
    public CompoundData put(String key, ListData value) { tag.put(key, value.getTag()); return this; }
    public CompoundData putLongArray(String key, long[] value) { tag.putLongArray(key, value); return this; }
    public <T> CompoundData putCodec(String key, Codec<T> codec, T value) { tag.put(key, codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow()); return this; }
    public CompoundData copy() { return new CompoundData(tag.copy()); }
    @Override public boolean equals(Object o) { return o instanceof CompoundData d && tag.equals(d.tag); }
    @Override public int hashCode() { return tag.hashCode(); }
    @Override public String toString() { return tag.toString(); }
}
