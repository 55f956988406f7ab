/*
 * Rewrites the block palettes of a schematic's tag tree and writes the result to disk. transform
 * replaces each listed region's palette with the supplied states, merging duplicates, and repacks
 * the bit-packed block array at the new index width through read and write. It also renames
 * pending block ticks. save resolves the target, runs transform on the root it is given, writes
 * compressed NBT to a temporary file in the same directory and verifies it by reading it back. In
 * replace mode it checks that the original is unchanged and writes a backup before moving the new
 * file over the original. Because transform mutates its root, callers pass a copy.
 */
package mireza.projection;

import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data.tag.ListData;
import fi.dy.masa.malilib.util.data.tag.converter.DataConverterNbt;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;

public final class ReplacementFiles
{
    private ReplacementFiles() {}

    public record Saved(Path file, Path backup, long changedBlocks) {}

    /**
     * Trims the name, strips one ".litematic" suffix (10 characters), validates what remains, then
     * adds the suffix back: "  house.litematic " gives "house.litematic". Reserved device names
     * are rejected in any case, with or without an extension, so "con.txt" fails. The
     * 120-character limit applies to the name without the suffix.
     */
    public static String validName(String name)
    {
        name = name.trim();
        if (name.endsWith(".litematic"))
            name = name.substring(0, name.length() - 10);

        if (name.isBlank() || name.length() > 120 ||
            name.equals(".") || name.equals("..") ||
            name.endsWith(".") || name.endsWith(" ") ||
            name.chars().anyMatch(c -> c < 32 || "<>:\"/\\|?*".indexOf(c) >= 0) ||
            name.matches("(?i)(CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])(\\..*)?"))
        {
            throw new IllegalArgumentException("文件名不能为空，不能包含路径或特殊符号");
        }

        return name + ".litematic";
    }

    /** Mutates only the supplied Malilib copy, never the active projection. */
    public static long transform(CompoundData root, Map<String, List<CompoundData>> regions, Consumer<String> progress)
    {
        // Each list in regions must hold one replacement state per old palette index of that
        // region, in the same order.
        long changed = 0L;
        CompoundData all = root.getCompound("Regions");

        for (var region : regions.entrySet())
        {
            progress.accept("转换子区域：" + region.getKey());
            CompoundData data = all.getCompound(region.getKey());
            ListData oldPalette = data.getList("BlockStatePalette");

            if (oldPalette.size() != region.getValue().size())
                throw new IllegalStateException("投影调色板发生变化，请重新打开材料列表");

            // The map merges equal replacement states, keeping the order of first occurrence.
            // Example: old palette [air, stone, dirt] with replacements [air, dirt, dirt] gives
            // new palette [air, dirt], remap [0, 1, 1] and modified [false, true, false].
            LinkedHashMap<CompoundData, Integer> map = new LinkedHashMap<>();
            ListData newPalette = new ListData();
            int[] remap = new int[oldPalette.size()];
            boolean[] modified = new boolean[oldPalette.size()];

            for (int i = 0; i < oldPalette.size(); i++)
            {
                CompoundData state = region.getValue().get(i);
                modified[i] = !oldPalette.getCompoundAt(i).equals(state);
                Integer id = map.get(state);

                if (id == null)
                {
                    id = map.size();
                    map.put(state, id);
                    newPalette.add(state);
                }

                remap[i] = id;
            }

            // bits gives ceil(log2(size)) with a floor of 2: size 5 needs 3 bits, and size 4 or 1
            // needs 2.
            int oldBits = bits(oldPalette.size());
            int newBits = bits(newPalette.size());
            CompoundData bounds = data.getCompound("Size");
            // Sizes may be negative, so absolute values are multiplied; multiplyExact throws
            // ArithmeticException on overflow.
            long count = Math.multiplyExact(Math.multiplyExact(Math.abs((long) bounds.getInt("x")),
                                                                Math.abs((long) bounds.getInt("y"))),
                                             Math.abs((long) bounds.getInt("z")));
            // Rounds count × bits up to whole longs: 10×10×10 = 1000 blocks at 3 bits is 3000
            // bits, or 47 words.
            long words = (Math.multiplyExact(count, newBits) + 63L) / 64L;

            if (words > Integer.MAX_VALUE)
                throw new IllegalArgumentException("投影区域过大");

            long[] oldStates = data.getLongArray("BlockStates");
            long[] newStates = new long[(int) words];
            long oldWords = (Math.multiplyExact(count, oldBits) + 63L) / 64L;

            // Checking the stored length against the old width keeps read from indexing past the
            // array, including for an entry that straddles the last two words.
            if (oldWords != oldStates.length)
                throw new IllegalArgumentException("投影方块数组尺寸不一致");

            for (long index = 0; index < count; index++)
            {
                int id = read(oldStates, index, oldBits);

                if (id >= remap.length)
                    throw new IllegalArgumentException("投影调色板索引越界");

                write(newStates, index, newBits, remap[id]);

                // Counts every block whose old palette entry was replaced, even when the
                // replacement merged into another entry.
                if (modified[id])
                    changed++;
            }

            ListData ticks = data.getList("PendingBlockTicks");

            for (int i = 0; i < ticks.size(); i++)
            {
                CompoundData tick = ticks.getCompoundAt(i);
                String oldName = tick.getString("Block");

                // Only ticks naming a modified entry are renamed, and the first modified entry
                // with that Name decides the new name.
                for (int id = 0; id < oldPalette.size(); id++)
                {
                    if (modified[id] && oldPalette.getCompoundAt(id).getString("Name").equals(oldName))
                    {
                        tick.putString("Block", region.getValue().get(id).getString("Name"));
                        break;
                    }
                }
            }

            // Stored only after the whole region is processed. A failure inside this region leaves
            // its tags untouched, but earlier regions are already rewritten.
            data.put("BlockStatePalette", newPalette).putLongArray("BlockStates", newStates);
        }

        return changed;
    }

    private static int bits(int size)
    {
        return Math.max(2, 32 - Integer.numberOfLeadingZeros(size - 1));
    }

    /**
     * Entries are packed from the low bit up and may span two longs. With bits 3 and index 21, bit
     * 63 gives word 0 and shift 63: one bit comes from word 0 and two bits from word 1, shifted
     * left by 1.
     */
    private static int read(long[] data, long index, int bits)
    {
        long bit = index * bits;
        int word = (int) (bit >>> 6);
        int shift = (int) (bit & 63L);
        long value = data[word] >>> shift;

        if (shift + bits > 64)
            value |= data[word + 1] << (64 - shift);

        return (int) (value & ((1L << bits) - 1L));
    }

    /**
     * ORs into a zero-filled array, so each index is written once, and the value must fit in bits.
     * Remap ids are below the new palette size, which is at most 2^bits.
     */
    private static void write(long[] data, long index, int bits, int value)
    {
        long bit = index * bits;
        int word = (int) (bit >>> 6);
        int shift = (int) (bit & 63L);
        data[word] |= (long) value << shift;

        if (shift + bits > 64)
            data[word + 1] |= (long) value >>> (64 - shift);
    }

    public static Saved save(CompoundData root, Map<String, List<CompoundData>> regions, Path output, boolean replace, Consumer<String> progress) throws IOException
    {
        output = output.toAbsolutePath().normalize();
        // toRealPath resolves links in the parent and throws if the parent does not exist; the
        // temp file and backups are then created in that real directory.
        Path parent = output.getParent().toRealPath();
        output = parent.resolve(output.getFileName());

        if (Files.isSymbolicLink(output))
            throw new IOException("不能覆盖符号链接投影");

        // In replace mode the original bytes are read before anything changes, and a missing file
        // throws here. They are used both to detect outside edits and as the backup content.
        byte[] original = replace ? Files.readAllBytes(output) : null;
        if (!replace && Files.exists(output))
            throw new FileAlreadyExistsException("同名投影已存在，请换名");

        long changed = transform(root, regions, progress);
        // Rejected before any file is created.
        if (changed == 0L)
            throw new IOException("没有需要保存的方块变化");

        // Keeping the temp file in the target directory lets ATOMIC_MOVE stay on one filesystem.
        Path temp = Files.createTempFile(parent, ".mireza-replace-", ".tmp");
        Path backup = null;

        try
        {
            progress.accept("压缩并校验新投影…");
            CompoundTag vanilla = DataConverterNbt.toVanillaCompound(root);
            NbtIo.writeCompressed(vanilla, temp);

            try (FileChannel channel = FileChannel.open(temp, StandardOpenOption.WRITE))
            {
                channel.force(true);
            }

            // Reads the written file back and compares the whole tag, so a bad write never reaches
            // the target.
            CompoundTag written = NbtIo.readCompressed(temp, NbtAccounter.unlimitedHeap());
            if (!written.equals(vanilla))
                throw new IOException("新投影内容校验失败");

            if (replace)
            {
                // Re-reading just before the swap detects another program changing the file while
                // the transform and write ran.
                if (!Arrays.equals(original, Files.readAllBytes(output)))
                    throw new IOException("源文件已被其他程序改动，已停止覆盖");

                Path directory = parent.resolve(".mireza-replacement-backups");
                Files.createDirectories(directory);
                if (Files.isSymbolicLink(directory))
                    throw new IOException("备份目录不能是符号链接");

                // The random UUID plus CREATE_NEW means a backup never overwrites an earlier one.
                backup = directory.resolve(output.getFileName() + "." + UUID.randomUUID() + ".bak");
                Files.write(backup, original, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
                try (FileChannel channel = FileChannel.open(backup, StandardOpenOption.WRITE))
                {
                    channel.force(true);
                }

                if (!Arrays.equals(original, Files.readAllBytes(backup)))
                    throw new IOException("原投影备份校验失败");

                Files.move(temp, output, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
            }
            else
            {
                // Without REPLACE_EXISTING this move fails if a file with that name appeared
                // meanwhile.
                Files.move(temp, output);
            }

            return new Saved(output, backup, changed);
        }
        finally
        {
            // After a successful move the temp path no longer exists; after any failure this
            // removes it and the target is left as it was.
            Files.deleteIfExists(temp);
        }
    }
}
