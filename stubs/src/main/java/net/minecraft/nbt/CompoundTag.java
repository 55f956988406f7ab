// Stand-in for Minecraft's NBT compound tag (net.minecraft.nbt.CompoundTag).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class CompoundTag implements Tag {
    private static final Pattern BARE = Pattern.compile("[A-Za-z0-9._+-]+");
    /**
     * Keeps insertion order, so keySet, toString and NbtIo output follow the order keys were put;
     * the game's compound tag uses a hash map with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() { return 10; }
    public Tag put(String key, Tag value) { return tags.put(key, value); }
    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public void remove(String key) { tags.remove(key); }
    public Set<String> keySet() { return tags.keySet(); }
    public int size() { return tags.size(); }
    public void putString(String key, String value) { put(key, new StringTag(value)); }
    public void putInt(String key, int value) { put(key, new IntTag(value)); }
    public void putLong(String key, long value) { put(key, new LongTag(value)); }
    public void putByte(String key, byte value) { put(key, new ByteTag(value)); }
    public void putLongArray(String key, long[] value) { put(key, new LongArrayTag(value)); }
    public String getString(String key) { return tags.get(key) instanceof StringTag t ? t.value() : ""; }
    public int getInt(String key) { return tags.get(key) instanceof NumericTag t ? t.intValue() : 0; }
    public long getLong(String key) { return tags.get(key) instanceof NumericTag t ? t.longValue() : 0; }
    public long[] getLongArray(String key) { return tags.get(key) instanceof LongArrayTag t ? t.value() : new long[0]; }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }
    public ListTag getList(String key) { return tags.get(key) instanceof ListTag t ? t : new ListTag(); }
    public CompoundTag copy() { CompoundTag c = new CompoundTag(); tags.forEach((k, v) -> c.put(k, v.copy())); return c; }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag t && tags.equals(t.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() {
        return tags.entrySet().stream().map(e -> (BARE.matcher(e.getKey()).matches() ? e.getKey() : StringTag.quote(e.getKey())) + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
