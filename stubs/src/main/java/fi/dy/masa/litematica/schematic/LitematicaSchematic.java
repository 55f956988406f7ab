// Stand-in for Litematica's schematic (fi.dy.masa.litematica.schematic.LitematicaSchematic): regions, .litematic read/write.
package fi.dy.masa.litematica.schematic;

import fi.dy.masa.litematica.schematic.container.LitematicaBlockStateContainer;
import fi.dy.masa.litematica.selection.AreaSelection;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.malilib.util.data.tag.CompoundData;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.NumericTag;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class LitematicaSchematic {
    /**
     * MinecraftDataVersion is written as this fixed number whatever game is running, unlike
     * Litematica, which stores the data version of the running game.
     */
    private static final int VERSION = 7, DATA_VERSION = 4671;
    public record EntityInfo(Vec3 posVec, CompoundData nbt) {}

    private final Map<String, BlockPos> positions = new LinkedHashMap<>(), sizes = new LinkedHashMap<>();
    private final Map<String, LitematicaBlockStateContainer> containers = new LinkedHashMap<>();
    private final Map<String, Map<BlockPos, CompoundData>> blockEntities = new LinkedHashMap<>();
    private final Map<String, List<EntityInfo>> entities = new LinkedHashMap<>();
    private final SchematicMetadata metadata = new SchematicMetadata();
    private Path file;

    private void addRegion(String name, BlockPos pos, BlockPos size, LitematicaBlockStateContainer blocks) {
        positions.put(name, pos); sizes.put(name, size); containers.put(name, blocks);
        blockEntities.put(name, new LinkedHashMap<>()); entities.put(name, new ArrayList<>());
    }

    public static LitematicaSchematic createEmptySchematic(AreaSelection area, String name) {
        LitematicaSchematic s = new LitematicaSchematic();
        BlockPos origin = area.getEffectiveOrigin();
        for (Box box : area.getAllSubRegionBoxes()) {
            BlockPos p1 = box.getPos1(), p2 = box.getPos2();
            BlockPos size = new BlockPos(span(p2.getX() - p1.getX()), span(p2.getY() - p1.getY()), span(p2.getZ() - p1.getZ()));
            s.addRegion(box.getName(), new BlockPos(p1.getX() - origin.getX(), p1.getY() - origin.getY(), p1.getZ() - origin.getZ()), size,
                new LitematicaBlockStateContainer(Math.abs(size.getX()), Math.abs(size.getY()), Math.abs(size.getZ())));
        }
        s.metadata.name = s.metadata.author = name;
        s.metadata.timeCreated = s.metadata.timeModified = System.currentTimeMillis();
        return s;
    }
    private static int span(int d) { return d >= 0 ? d + 1 : d - 1; }

    public SchematicMetadata getMetadata() { return metadata; }
    public Path getFile() { return file; }
    public LitematicaBlockStateContainer getSubRegionContainer(String region) { return containers.get(region); }
    public Map<BlockPos, CompoundData> getBlockEntityMapForRegion(String region) { return blockEntities.get(region); }
    public List<EntityInfo> getEntityListForRegion(String region) { return entities.get(region); }
    public BlockPos getAreaSize(String region) { return sizes.get(region); }
    public BlockPos getSubRegionPosition(String region) { return positions.get(region); } // internal: region Position relative to the origin
    public Map<String, BlockPos> getAreaSizes() { return Collections.unmodifiableMap(sizes); }

    public boolean writeToFile(Path dir, String fileName, boolean override) {
        Path path = dir.resolve(fileName.endsWith(".litematic") ? fileName : fileName + ".litematic");
        // An existing file or any write error just gives false here, with no message, while
        // Litematica also reports the reason to the player.
        if (!override && Files.exists(path)) return false;
        try { Files.createDirectories(dir); NbtIo.writeCompressed(writeToData().getTag(), path); return true; }
        catch (Exception e) { return false; }
    }

    public static LitematicaSchematic createFromFile(Path dir, String fileName) {
        Path path = dir.resolve(fileName.endsWith(".litematic") ? fileName : fileName + ".litematic");
        try {
            LitematicaSchematic s = new LitematicaSchematic();
            // Any read or format error yields null silently in this stub, where Litematica also
            // shows an error message.
            s.read(NbtIo.readCompressed(path, NbtAccounter.unlimitedHeap()));
            s.file = path;
            return s;
        } catch (Exception e) { return null; }
    }

    private static CompoundTag xyz(BlockPos p) { CompoundTag t = new CompoundTag(); t.putInt("x", p.getX()); t.putInt("y", p.getY()); t.putInt("z", p.getZ()); return t; }
    private static BlockPos xyz(CompoundTag t) { return new BlockPos(t.getInt("x"), t.getInt("y"), t.getInt("z")); }

    public CompoundData writeToData() {
        CompoundTag regions = new CompoundTag();
        long volume = 0, blocks = 0;
        int[] min = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE}, max = {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        for (String name : sizes.keySet()) {
            BlockPos pos = positions.get(name), size = sizes.get(name);
            LitematicaBlockStateContainer c = containers.get(name);
            int[] p = {pos.getX(), pos.getY(), pos.getZ()}, d = {size.getX(), size.getY(), size.getZ()}, n = {Math.abs(d[0]), Math.abs(d[1]), Math.abs(d[2])};
            for (int a = 0; a < 3; a++) { int end = p[a] + d[a] - Integer.signum(d[a]); min[a] = Math.min(min[a], Math.min(p[a], end)); max[a] = Math.max(max[a], Math.max(p[a], end)); }
            volume += (long) n[0] * n[1] * n[2];
            for (int y = 0; y < n[1]; y++) for (int z = 0; z < n[2]; z++) for (int x = 0; x < n[0]; x++) if (!c.get(x, y, z).isAir()) blocks++;
            ListTag palette = new ListTag(), tiles = new ListTag(), ents = new ListTag();
            for (BlockState state : c.paletteStates()) palette.add(NbtUtils.writeBlockState(state));
            blockEntities.get(name).forEach((at, nbt) -> { CompoundTag t = nbt.getTag().copy(); t.putInt("x", at.getX()); t.putInt("y", at.getY()); t.putInt("z", at.getZ()); tiles.add(t); });
            for (EntityInfo e : entities.get(name)) {
                CompoundTag t = e.nbt().getTag().copy(); ListTag at = new ListTag();
                at.add(new DoubleTag(e.posVec().x)); at.add(new DoubleTag(e.posVec().y)); at.add(new DoubleTag(e.posVec().z));
                t.put("Pos", at); ents.add(t);
            }
            CompoundTag r = new CompoundTag();
            r.put("Position", xyz(pos)); r.put("Size", xyz(size)); r.put("BlockStatePalette", palette); r.putLongArray("BlockStates", c.toLongArray());
            // Pending block and fluid ticks are always written as empty lists because this stub
            // stores no scheduled ticks; Litematica keeps and saves them for each region.
            r.put("TileEntities", tiles); r.put("Entities", ents); r.put("PendingBlockTicks", new ListTag()); r.put("PendingFluidTicks", new ListTag());
            regions.put(name, r);
        }
        CompoundTag meta = new CompoundTag();
        meta.putString("Name", metadata.name); meta.putString("Author", metadata.author); meta.putString("Description", metadata.description);
        meta.putInt("RegionCount", sizes.size()); meta.putInt("TotalVolume", (int) volume); meta.putInt("TotalBlocks", (int) blocks);
        meta.putLong("TimeCreated", metadata.timeCreated); meta.putLong("TimeModified", metadata.timeModified);
        meta.put("EnclosingSize", xyz(sizes.isEmpty() ? BlockPos.ZERO : new BlockPos(max[0] - min[0] + 1, max[1] - min[1] + 1, max[2] - min[2] + 1)));
        CompoundTag root = new CompoundTag();
        root.putInt("Version", VERSION); root.putInt("MinecraftDataVersion", DATA_VERSION); root.put("Metadata", meta); root.put("Regions", regions);
        return new CompoundData(root);
    }

    private void read(CompoundTag root) {
        // Only the presence of Version and Regions is checked. Neither the Version value nor
        // MinecraftDataVersion is used, so a file is read as it is. Litematica, by contrast,
        // rejects schematic versions newer than it supports and can convert data from older game
        // versions.
        if (!root.contains("Version") || !root.contains("Regions")) throw new IllegalArgumentException("not a litematic");
        CompoundTag meta = root.getCompound("Metadata");
        metadata.name = meta.getString("Name"); metadata.author = meta.getString("Author"); metadata.description = meta.getString("Description");
        metadata.timeCreated = meta.getLong("TimeCreated"); metadata.timeModified = meta.getLong("TimeModified");
        CompoundTag regions = root.getCompound("Regions");
        for (String name : regions.keySet()) {
            CompoundTag r = regions.getCompound(name);
            BlockPos size = xyz(r.getCompound("Size"));
            List<BlockState> palette = new ArrayList<>();
            ListTag pl = r.getList("BlockStatePalette");
            for (int i = 0; i < pl.size(); i++) palette.add(NbtUtils.readBlockState(pl.getCompound(i)));
            addRegion(name, xyz(r.getCompound("Position")), size, LitematicaBlockStateContainer.fromLongArray(
                Math.abs(size.getX()), Math.abs(size.getY()), Math.abs(size.getZ()), palette, r.getLongArray("BlockStates")));
            ListTag tiles = r.getList("TileEntities");
            for (int i = 0; i < tiles.size(); i++) {
                CompoundTag t = tiles.getCompound(i).copy(); BlockPos at = xyz(t);
                t.remove("x"); t.remove("y"); t.remove("z");
                blockEntities.get(name).put(at, new CompoundData(t));
            }
            ListTag ents = r.getList("Entities");
            for (int i = 0; i < ents.size(); i++) {
                CompoundTag t = ents.getCompound(i).copy(); ListTag at = t.getList("Pos");
                entities.get(name).add(new EntityInfo(new Vec3(d(at, 0), d(at, 1), d(at, 2)), new CompoundData(t)));
            }
        }
    }
    private static double d(ListTag list, int i) { return ((NumericTag) list.get(i)).doubleValue(); }
}
