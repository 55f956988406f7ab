/*
 * Scans a schematic's sub-regions for composters and item-holding blocks, collects the stored
 * items of each as slots, and totals how many of each item they need. The constructor takes the
 * schematic, the region names and an optional placement from the material list. tick() is then
 * called repeatedly and works through one region at a time: first that region's block-entity map,
 * then every block position when the palette has relevant states. Each hit goes through add, which
 * skips positions already seen, decodes the stored items through decode and expand, and appends a
 * Target. needs() sums the targets through ProjectionTotals, and error() reports either a scan
 * failure or an overflow in that sum.
 */
package mireza.projection;

import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListPlacement;
import fi.dy.masa.litematica.materials.MaterialListSchematic;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.container.LitematicaBlockStateContainer;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SubRegionPlacement;
import fi.dy.masa.litematica.util.PositionUtils;
import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data.tag.converter.DataConverterNbt;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.LoggerFactory;

import mireza.projection.mixin.PlacementListAccessor;
import mireza.projection.mixin.SchematicListAccessor;

public final class ProjectionData {
    /**
     * Block registry paths that count as containers even when the block entity has no item list;
     * shulker boxes are matched separately by suffix in inventoryBlock.
     */
    private static final Set<String> INVENTORIES = Set.of("chest","trapped_chest","barrel","hopper",
        "dispenser","dropper","furnace","blast_furnace","smoker","brewing_stand","crafter",
        "chiseled_bookshelf","decorated_pot","campfire","soul_campfire","lectern","jukebox");
    /** Item identity ignoring count: same item and same components. */
    public static final class Key { final ItemStack stack; Key(ItemStack stack) { this.stack = stack.copyWithCount(1); }
        /**
         * The stack is copied with count 1, so hash and equality depend only on item and
         * components; 3 stone and 64 stone give equal keys.
         */
        @Override public int hashCode() { return ItemStack.hashItemAndComponents(stack); }
        @Override public boolean equals(Object o) { return o instanceof Key k && ItemStack.isSameItemSameComponents(stack, k.stack); } }
    /**
     * path is a display label such as a slot number, extended with an inner slot number for each
     * level of nested container contents.
     */
    public record Slot(Key key, long count, String path) implements ProjectionTotals.Entry<Key> {}
    /**
     * world is null when the list has no placement; level is the composter fill level, or -1 for
     * every other block.
     */
    public record Target(String region, BlockPos local, BlockPos world, BlockState state, List<Slot> slots, int level, String note) {
        public String name() { return state.getBlock().getName().getString(); }
        /**
         * Falls back to the region-local position when there is no world position.
         */
        public String coordinates() { BlockPos p = world == null ? local : world; return p.getX()+" "+p.getY()+" "+p.getZ(); }
    }
    /**
     * containers is the number of targets that hold this item at least once.
     */
    public record Need(Key key, long count, int containers) {}
    public final List<Target> targets = new ArrayList<>(); public final List<String> warnings = new ArrayList<>();
    public final MaterialListBase material; public final LitematicaSchematic schematic; public final SchematicPlacement placement;
    /**
     * index is the next linear block index in the active region; scanned and total feed
     * progress(); seen holds "region:packedPos" keys so that a block reached through both passes
     * is recorded once.
     */
    private final List<String> regions; private final Set<String> seen = new HashSet<>(); private int regionIndex; private int doneRegions; private long index, scanned, total;
    private Region active; private boolean finished; public String error = "";
    private String quantityError = "";
    /**
     * A scan error takes priority over a quantity error from needs().
     */
    public String error() { return error.isEmpty() ? quantityError : error; }
    public boolean needsFailed() { return !quantityError.isEmpty(); }
    /**
     * iterator is kept between ticks so the entity pass can resume where the previous call
     * stopped.
     */
    private record Region(String name, LitematicaBlockStateContainer blocks, Map<BlockPos, CompoundData> entities, SubRegionPlacement sub,
        Set<BlockState> interesting, Iterator<Map.Entry<BlockPos, CompoundData>> iterator) {}
    /**
     * Placement lists use only the enabled sub-regions; schematic lists use the region names the
     * accessor returns; any other list type finishes at once with an error.
     */
    public ProjectionData(MaterialListBase list) { material = list;
        if (list instanceof MaterialListPlacement) { placement = ((PlacementListAccessor)list).mireza$placement(); schematic = placement.getSchematic(); regions = new ArrayList<>(placement.getEnabledRelativeSubRegionPlacements().keySet()); }
        else if (list instanceof MaterialListSchematic) { placement = null; SchematicListAccessor access = (SchematicListAccessor)list; schematic = access.mireza$schematic(); regions = new ArrayList<>(access.mireza$regions()); }
        else { placement = null; schematic = null; regions = List.of(); error = "当前材料列表没有投影文件，请从投影放置或投影文件打开材料列表。"; finished = true; }
        // decode needs the client level's registries to parse items, so scanning is refused
        // without a world.
        if (Minecraft.getInstance().level == null) { error = "请进入世界后查看容器物品，以便正确解析物品数据。"; finished = true; }
    }
    /**
     * Example: 4 regions, 2 done, active region at 50 of 200 steps gives (2 + 0.25) / 4 = 0.5625;
     * the max(1, total) guard avoids division by zero for empty regions.
     */
    public boolean finished() { return finished; } public double progress() { return regions.isEmpty() ? 1 : Math.min(1, (doneRegions + (active == null ? 0 : Math.min(1, (double)scanned / Math.max(1, total)))) / regions.size()); }
    public String sourceName() { return material.getName(); } public int multiplier() { return Math.max(1, material.getMultiplier()); }
    // Scans incrementally, spending about 2.5 ms per call.
    public void tick() { if (finished) return; long deadline = System.nanoTime() + 2_500_000; try { do {
        // Opens the next region when none is active; once every region name has been used, the
        // scan is marked finished.
        if (active == null) { if (regionIndex == regions.size()) { finished = true; return; }
            String name = regions.get(regionIndex++); var blocks = schematic.getSubRegionContainer(name); var entities = schematic.getBlockEntityMapForRegion(name);
            // A region without block data counts as done, so progress can still reach 1.
            if (blocks == null) { warnings.add("子区域缺少方块数据："+name); doneRegions++; continue; }
            if (entities == null) entities = Map.of(); var palette = blocks.getPalette(); Set<BlockState> interesting = new HashSet<>();
            // Only composters and container blocks in the palette matter; if none appear, the full
            // block pass below is skipped.
            for (int i = 0; i < palette.getPaletteSize(); i++) { var state = palette.getBlockState(i); if (state != null && (state.is(Blocks.COMPOSTER) || inventoryBlock(state))) interesting.add(state); }
            // total is the block volume (only when relevant states exist) plus the entity count,
            // matching the steps that pass plus the entity pass will take.
            active = new Region(name, blocks, entities, placement == null ? null : placement.getRelativeSubRegionPlacement(name), interesting, entities.entrySet().iterator()); index = 0; scanned = 0; var size = blocks.getSize(); total = (interesting.isEmpty() ? 0 : (long)size.getX()*size.getY()*size.getZ()) + entities.size(); }
        // Each step handles one entry and then rechecks the deadline, so a tick never does more
        // than one unit of work past 2.5 ms.
        if (active.iterator.hasNext()) { var e = active.iterator.next(); add(e.getKey(), e.getValue()); scanned++; continue; }
        // Index layout is x fastest, then z, then y; for a 4×3×5 region, i = 27 gives x = 3, z = 6
        // % 5 = 1, y = 27 / 20 = 1.
        if (!active.interesting.isEmpty() && index < (long)active.blocks.getSize().getX()*active.blocks.getSize().getY()*active.blocks.getSize().getZ()) { var size = active.blocks.getSize(); long i = index++; int x = (int)(i % size.getX()), z = (int)(i / size.getX() % size.getZ()), y = (int)(i / ((long)size.getX()*size.getZ())); var state = active.blocks.get(x,y,z); if (active.interesting.contains(state)) add(new BlockPos(x,y,z), active.entities.get(new BlockPos(x,y,z))); scanned++; continue; }
        // Both passes are exhausted, so the region is complete and the next call opens another.
        active = null; doneRegions++;
        } while (System.nanoTime() < deadline); } catch (RuntimeException e) { error = "读取失败：" + e.getClass().getSimpleName() + "。原投影和世界均未修改。"; finished = true; LoggerFactory.getLogger("mireza-projection").warn(error, e); }
    }
    /**
     * Compares only the path of the registry id, ignoring its namespace.
     */
    static boolean inventoryBlock(BlockState state) { String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath(); return id.endsWith("shulker_box") || INVENTORIES.contains(id); }
    public static BlockPos worldPosition(BlockPos local, BlockPos signedSize, SchematicPlacement placement, SubRegionPlacement sub) {
        // Shifts positions in a region with negative size into its signed box: a size of -5 gives
        // offset -4, while a positive size gives 0.
        BlockPos offset = new BlockPos(Math.min(0, signedSize.getX()+1), Math.min(0, signedSize.getY()+1), Math.min(0, signedSize.getZ()+1));
        BlockPos transformed = PositionUtils.getTransformedPlacementPosition(local.offset(offset), placement, sub);
        // The local position is transformed by the placement, then moved by the sub-region's
        // transformed position and the placement origin.
        return transformed.offset(PositionUtils.getTransformedBlockPos(sub.getPos(), placement.getMirror(), placement.getRotation())).offset(placement.getOrigin());
    }
    /**
     * Records one container or composter from a local position and its stored block-entity data,
     * which may be null.
     */
    private void add(BlockPos pos, CompoundData tag) {
        Vec3i size = active.blocks.getSize();
        // Block-entity entries can name positions outside the region's block array; these are
        // reported and not read.
        if (pos.getX() < 0 || pos.getY() < 0 || pos.getZ() < 0 || pos.getX() >= size.getX() || pos.getY() >= size.getY() || pos.getZ() >= size.getZ()) {
            warnings.add("忽略超出子区域的方块实体："+active.name+" "+pos.toShortString()); return; }
        BlockState state = active.blocks.get(pos.getX(), pos.getY(), pos.getZ());
        // A block also counts as a container when its stored data has an item list, even if its id
        // is not in INVENTORIES.
        boolean compost = state.is(Blocks.COMPOSTER), inv = inventoryBlock(state) || (tag != null && (tag.containsLenient("Items") || tag.containsLenient("items") || tag.containsLenient("inventory")));
        if (!compost && !inv) return; BlockPos world = placement == null ? null : worldPosition(pos, schematic.getAreaSize(active.name), placement, active.sub);
        // The same position can arrive from the entity pass and again from the block pass; only
        // the first is kept.
        String unique = active.name + ":" + pos.asLong(); if (!seen.add(unique)) return; var slots = new ArrayList<Slot>(); String note = "";
        if (!compost) { if (tag == null) note = "投影未保存这个容器的物品数据";
            else if (tag.containsLenient("LootTable") || tag.containsLenient("loot_table")) note = "战利品尚未生成，无法预知物品";
            else { String field = tag.containsLenient("Items") ? "Items" : tag.containsLenient("items") ? "items" : tag.containsLenient("inventory") ? "inventory" : null;
                // Uses the stored slot number when present, otherwise the list position, and shows
                // it 1-based.
                if (field != null) { var items = tag.getList(field); for (int i = 0; i < items.size(); i++) { var entry = items.getCompoundAt(i); int slot = entry.containsLenient("Slot") ? entry.getInt("Slot") : entry.containsLenient("slot") ? entry.getInt("slot") : i; decode(entry, "槽 "+(slot+1), slots); } }
                // Blocks holding a single item, such as a lectern's book or a jukebox record,
                // store it under one of these tags.
                for (String name : List.of("item","Book","book","RecordItem","record_item")) if (tag.containsLenient(name)) decode(tag.getCompound(name), "物品", slots); } }
        // Slots are copied so that the Target cannot be changed through the working list.
        targets.add(new Target(active.name, pos.immutable(), world, state, List.copyOf(slots), compost ? state.getValue(ComposterBlock.LEVEL) : -1, note));
    }
    private void decode(CompoundData tag, String path, List<Slot> slots) {
        // Converts the stored data to vanilla NBT and parses it with registry-aware ops; items
        // that fail to parse are reported and left out of the totals.
        var level = Minecraft.getInstance().level; var result = ItemStack.CODEC.parse(level.registryAccess().createSerializationContext(NbtOps.INSTANCE), DataConverterNbt.toVanillaCompound(tag));
        var stack = result.result(); if (stack.isPresent()) expand(stack.get(), 1, path, 0, slots); else warnings.add("无法解析物品 " + tag.getString("id") + "；未计入数量。");
    }
    /**
     * Adds the stack and then, recursively, the contents of any container component; factor is the
     * parent's total count.
     */
    private void expand(ItemStack stack, long factor, String path, int depth, List<Slot> slots) { if (stack.isEmpty()) return;
        // Counts multiply down the chain: 2 boxes each holding 64 stone add 128 stone; an overflow
        // throws ArithmeticException, which tick's catch reports.
        long count = Math.multiplyExact(stack.getCount(), factor); slots.add(new Slot(new Key(stack), count, path)); var contents = stack.get(DataComponents.CONTAINER); if (contents == null) return;
        // The stack at the depth limit is still counted; only its contents are skipped.
        if (depth >= 16) { warnings.add("嵌套容器超过16层，深层内容未计入。"); return; }
        int n = 0; for (ItemStack child : contents.itemCopies().toList()) expand(child, count, path + " → 内槽 " + (++n), depth + 1, slots); }
    /**
     * Totals items over all targets with the list's multiplier, sorted by display name.
     */
    public List<Need> needs() {
        try {
            List<Need> result = ProjectionTotals.aggregate(targets, Target::slots, multiplier(),
                Comparator.comparing(key -> key.stack.getHoverName().getString()), Need::new);
            // Clears any earlier overflow message once a total succeeds.
            quantityError = "";
            return result;
        } catch (ArithmeticException overflow) {
            quantityError = "物品需求统计失败：数量超过64位整数范围，请降低倍率或检查嵌套容器。原投影未修改。";
            return List.of();
        }
    }
    /**
     * An empty query matches everything; a query such as "oak log" also matches the id
     * "minecraft:oak_log", because spaces become underscores.
     */
    public static boolean matches(ItemStack stack, String query) { String q = query.strip().toLowerCase(Locale.ROOT); return q.isEmpty() || stack.getHoverName().getString().toLowerCase(Locale.ROOT).contains(q) || BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().contains(q.replace(' ', '_')); }
}
