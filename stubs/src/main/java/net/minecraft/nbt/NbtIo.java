// Stand-in for Minecraft's NBT file IO (net.minecraft.nbt.NbtIo): gzip-compressed big-endian binary NBT.
package net.minecraft.nbt;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {}

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(path))))) {
            out.writeByte(10);
            out.writeUTF("");
            write(out, tag);
        }
    }

    /**
     * Ignores the accounter, so neither size nor nesting depth is checked, whereas the game's
     * reader, even with an unlimited heap accounter, throws on nesting deeper than 512.
     */
    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(path))))) {
            if (in.readByte() != 10) throw new IOException("Root tag is not a compound: " + path);
            in.readUTF();
            return (CompoundTag) read(in, (byte) 10);
        }
    }

    private static void write(DataOutput out, Tag tag) throws IOException {
        switch (tag) {
            case ByteTag t -> out.writeByte(t.value());
            case ShortTag t -> out.writeShort(t.value());
            case IntTag t -> out.writeInt(t.value());
            case LongTag t -> out.writeLong(t.value());
            case FloatTag t -> out.writeFloat(t.value());
            case DoubleTag t -> out.writeDouble(t.value());
            case ByteArrayTag t -> { out.writeInt(t.value().length); out.write(t.value()); }
            case StringTag t -> out.writeUTF(t.value());
            case ListTag t -> {
                out.writeByte(t.size() == 0 ? 0 : t.get(0).getId());
                out.writeInt(t.size());
                for (int i = 0; i < t.size(); i++) write(out, t.get(i));
            }
            case CompoundTag t -> {
                for (String key : t.keySet()) { Tag v = t.get(key); out.writeByte(v.getId()); out.writeUTF(key); write(out, v); }
                out.writeByte(0);
            }
            case IntArrayTag t -> { out.writeInt(t.value().length); for (int v : t.value()) out.writeInt(v); }
            case LongArrayTag t -> { out.writeInt(t.value().length); for (long v : t.value()) out.writeLong(v); }
            default -> throw new IOException("Unknown tag " + tag.getClass());
        }
    }

    private static Tag read(DataInput in, byte id) throws IOException {
        return switch (id) {
            case 1 -> new ByteTag(in.readByte());
            case 2 -> new ShortTag(in.readShort());
            case 3 -> new IntTag(in.readInt());
            case 4 -> new LongTag(in.readLong());
            case 5 -> new FloatTag(in.readFloat());
            case 6 -> new DoubleTag(in.readDouble());
            case 7 -> { byte[] a = new byte[in.readInt()]; in.readFully(a); yield new ByteArrayTag(a); }
            case 8 -> new StringTag(in.readUTF());
            case 9 -> {
                byte type = in.readByte(); int n = in.readInt(); ListTag list = new ListTag();
                for (int i = 0; i < n; i++) list.add(read(in, type));
                yield list;
            }
            case 10 -> {
                CompoundTag c = new CompoundTag();
                for (byte type; (type = in.readByte()) != 0; ) c.put(in.readUTF(), read(in, type));
                yield c;
            }
            case 11 -> { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); yield new IntArrayTag(a); }
            case 12 -> { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); yield new LongArrayTag(a); }
            default -> throw new IOException("Unknown tag id " + id);
        };
    }
}
