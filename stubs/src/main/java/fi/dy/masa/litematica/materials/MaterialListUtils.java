// Stand-in for Litematica's material counting helpers (fi.dy.masa.litematica.materials.MaterialListUtils).
package fi.dy.masa.litematica.materials;

import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.container.LitematicaBlockStateContainer;
import fi.dy.masa.malilib.registry.Registry;
import fi.dy.masa.malilib.util.data.ItemType;
import fi.dy.masa.malilib.util.nbt.NbtInventory;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Vec3i;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;

public final class MaterialListUtils {
    private MaterialListUtils() {}

    public static List<MaterialListEntry> createMaterialListFor(LitematicaSchematic schematic) {
        return createMaterialListFor(schematic, schematic.getAreaSizes().keySet());
    }

    // Everything in the regions is still to be placed: missing = total
    public static List<MaterialListEntry> createMaterialListFor(LitematicaSchematic schematic, Collection<String> regions) {
        Object2IntOpenHashMap<BlockState> states = new Object2IntOpenHashMap<>();
        Object2IntOpenHashMap<MaterialListEntityInfo> entities = new Object2IntOpenHashMap<>();
        for (String name : regions) {
            LitematicaBlockStateContainer blocks = schematic.getSubRegionContainer(name);
            if (blocks != null) {
                Vec3i size = blocks.getSize();
                for (int y = 0; y < size.getY(); y++) for (int z = 0; z < size.getZ(); z++)
                    for (int x = 0; x < size.getX(); x++) states.addTo(blocks.get(x, y, z), 1);
            }
            List<LitematicaSchematic.EntityInfo> list = schematic.getEntityListForRegion(name);
            if (list != null) for (LitematicaSchematic.EntityInfo info : list) {
                String id = info.nbt().getString("id");
                if (!id.isEmpty()) entities.addTo(new MaterialListEntityInfo(Identifier.parse(id)), 1);
            }
        }
        Object2IntOpenHashMap<ItemType> items = toItems(states, entities);
        return createMaterialListFromItems(items, items, new Object2IntOpenHashMap<>(), Minecraft.getInstance().player);
    }

    public static List<MaterialListEntry> createMaterialListFromItems(Object2IntOpenHashMap<ItemType> total,
            Object2IntOpenHashMap<ItemType> missing, Object2IntOpenHashMap<ItemType> mismatch, Player player) {
        return entries(total, missing, mismatch, available(player, Registry.ENTITY_DATA_REGISTRY.chestTracker().getEnderCache()));
    }

    public static List<MaterialListEntry> getMaterialList(Object2IntOpenHashMap<BlockState> countsTotal,
            Object2IntOpenHashMap<BlockState> countsMissing, Object2IntOpenHashMap<BlockState> countsMismatch,
            Object2IntOpenHashMap<MaterialListEntityInfo> entitiesTotal, Object2IntOpenHashMap<MaterialListEntityInfo> entitiesMissing,
            Object2IntOpenHashMap<MaterialListEntityInfo> entitiesMismatch, Player player) {
        return entries(toItems(countsTotal, entitiesTotal), toItems(countsMissing, entitiesMissing),
                toItems(countsMismatch, entitiesMismatch), available(player, Registry.ENTITY_DATA_REGISTRY.chestTracker().getEnderCache()));
    }

    public static void updateAvailableCounts(List<MaterialListEntry> list, Player player) {
        Object2IntOpenHashMap<ItemType> available = available(player, Registry.ENTITY_DATA_REGISTRY.chestTracker().getEnderCache());
        for (MaterialListEntry e : list) e.setCountAvailable(available.getInt(new ItemType(e.getStack())));
    }

    public static Object2IntOpenHashMap<ItemType> getInventoryItemCounts(Container inventory) {
        Object2IntOpenHashMap<ItemType> counts = new Object2IntOpenHashMap<>();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) countStack(inventory.getItem(slot), counts);
        return counts;
    }

    // A stack counts itself and, for shulker boxes and other item containers, what it holds
    private static void countStack(ItemStack stack, Object2IntOpenHashMap<ItemType> counts) {
        if (stack.isEmpty()) return;
        counts.addTo(new ItemType(stack), stack.getCount());
        ItemContainerContents contents = stack.get(DataComponents.CONTAINER);
        if (contents != null) contents.itemCopies().forEach(s -> countStack(s, counts));
    }

    private static Object2IntOpenHashMap<ItemType> available(Player player, NbtInventory ender) {
        if (player == null) return new Object2IntOpenHashMap<>();
        Object2IntOpenHashMap<ItemType> counts = getInventoryItemCounts(player.getInventory());
        Container chest = ender == null ? null : ender.toInventory(27);
        if (chest != null) getInventoryItemCounts(chest).object2IntEntrySet().forEach(e -> counts.addTo(e.getKey(), e.getIntValue()));
        return counts;
    }

    // A double slab costs two slabs; any other block its item; an entity the item of its id
    private static Object2IntOpenHashMap<ItemType> toItems(Object2IntOpenHashMap<BlockState> states,
            Object2IntOpenHashMap<MaterialListEntityInfo> entities) {
        Object2IntOpenHashMap<ItemType> items = new Object2IntOpenHashMap<>();
        states.object2IntEntrySet().forEach(e -> {
            BlockState state = e.getKey();
            if (state.isAir()) return;
            boolean twice = state.getProperties().contains(SlabBlock.TYPE) && state.getValue(SlabBlock.TYPE) == SlabType.DOUBLE;
            // Besides double slabs, each state costs one of its block's item, while Litematica's
            // material cache also maps special states, for example a door's two halves to one
            // door, or several candles or sea pickles in one block to their count.
            addItem(items, state.getBlock().asItem(), twice ? 2 * e.getIntValue() : e.getIntValue());
        });
        entities.object2IntEntrySet().forEach(e -> addItem(items, e.getKey().item(), e.getIntValue()));
        return items;
    }

    private static void addItem(Object2IntOpenHashMap<ItemType> items, Item item, int count) {
        if (item != null && item != Items.AIR && count != 0) items.addTo(new ItemType(new ItemStack(item)), count);
    }

    private static List<MaterialListEntry> entries(Object2IntOpenHashMap<ItemType> total, Object2IntOpenHashMap<ItemType> missing,
            Object2IntOpenHashMap<ItemType> mismatch, Object2IntOpenHashMap<ItemType> available) {
        List<MaterialListEntry> list = new ArrayList<>();
        total.object2IntEntrySet().forEach(e -> {
            ItemType t = e.getKey();
            if (e.getIntValue() > 0) list.add(new MaterialListEntry(t.getStack().copy(), e.getIntValue(),
                    missing.getInt(t), mismatch.getInt(t), available.getInt(t)));
        });
        list.sort(Comparator.comparingInt((MaterialListEntry e) -> -e.getCountTotal())
                .thenComparing(e -> BuiltInRegistries.ITEM.getKey(e.getStack().getItem()).toString()));
        return list;
    }
}
