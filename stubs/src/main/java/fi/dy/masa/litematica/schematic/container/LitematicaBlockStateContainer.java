// Stand-in for Litematica's region block storage (fi.dy.masa.litematica.schematic.container.LitematicaBlockStateContainer).
package fi.dy.masa.litematica.schematic.container;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LitematicaBlockStateContainer {
    private final int sx, sy, sz;
    private final int[] ids;
    private final List<BlockState> states = new ArrayList<>();
    private final Map<BlockState, Integer> lookup = new HashMap<>();
    private final ILitematicaBlockStatePalette palette = new ILitematicaBlockStatePalette() {
        public int getPaletteSize() { return states.size(); }
        public BlockState getBlockState(int id) { return id >= 0 && id < states.size() ? states.get(id) : null; }
    };

    public LitematicaBlockStateContainer(int sx, int sy, int sz) { this(sx, sy, sz, List.of(Blocks.AIR.defaultBlockState())); }
    private LitematicaBlockStateContainer(int sx, int sy, int sz, List<BlockState> palette) {
        this.sx = sx; this.sy = sy; this.sz = sz;
        ids = new int[Math.multiplyExact(Math.multiplyExact(sx, sy), sz)];
        palette.forEach(this::add);
    }
    public Vec3i getSize() { return new BlockPos(sx, sy, sz); }
    public ILitematicaBlockStatePalette getPalette() { return palette; }
    public BlockState get(int x, int y, int z) { return states.get(ids[index(x, y, z)]); }
    public void set(int x, int y, int z, BlockState state) { Integer id = lookup.get(state); ids[index(x, y, z)] = id != null ? id : add(state); }
    private int index(int x, int y, int z) { return (y * sz + z) * sx + x; }
    private int add(BlockState state) { states.add(state); lookup.putIfAbsent(state, states.size() - 1); return states.size() - 1; }

    // Internal (file format): palette in order plus packed ids, bits = max(2, bits of paletteSize - 1), entries may span two longs.
    public List<BlockState> paletteStates() { return states; }
    private static int bits(int size) { return Math.max(2, 32 - Integer.numberOfLeadingZeros(size - 1)); }
    public long[] toLongArray() {
        int bits = bits(states.size());
        long[] out = new long[(int) (((long) ids.length * bits + 63) / 64)];
        for (int i = 0; i < ids.length; i++) {
            long bit = (long) i * bits; int word = (int) (bit >>> 6), shift = (int) (bit & 63);
            out[word] |= (long) ids[i] << shift;
            if (shift + bits > 64) out[word + 1] |= (long) ids[i] >>> (64 - shift);
        }
        return out;
    }
    public static LitematicaBlockStateContainer fromLongArray(int sx, int sy, int sz, List<BlockState> palette, long[] data) {
        LitematicaBlockStateContainer c = new LitematicaBlockStateContainer(sx, sy, sz, palette);
        int bits = bits(palette.size()); long mask = (1L << bits) - 1;
        if (data.length != (int) (((long) c.ids.length * bits + 63) / 64)) throw new IllegalArgumentException("BlockStates length");
        for (int i = 0; i < c.ids.length; i++) {
            long bit = (long) i * bits; int word = (int) (bit >>> 6), shift = (int) (bit & 63);
            long v = data[word] >>> shift;
            if (shift + bits > 64) v |= data[word + 1] << (64 - shift);
            if ((c.ids[i] = (int) (v & mask)) >= palette.size()) throw new IllegalArgumentException("palette index");
        }
        return c;
    }
}
