/*
 * Keeps one staged material-swap draft for each Litematica material list. get creates the draft
 * lazily, and it is held in a weak map so it can disappear once its list is no longer referenced.
 * The constructor captures the schematic and region names from either a placement list or a
 * schematic list. stage records item-to-block choices, which mergedEntries and preview then read
 * to show the list as it would look after swapping. paletteChanges turns those choices into
 * rewritten region palettes for saving, and clear drops a draft.
 */
package mireza.projection;

import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListEntry;
import fi.dy.masa.litematica.materials.MaterialListPlacement;
import fi.dy.masa.litematica.materials.MaterialListSchematic;
import fi.dy.masa.litematica.materials.MaterialListUtils;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.container.ILitematicaBlockStatePalette;
import fi.dy.masa.litematica.schematic.container.LitematicaBlockStateContainer;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data.tag.converter.DataConverterNbt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import mireza.projection.mixin.PlacementListAccessor;
import mireza.projection.mixin.SchematicListAccessor;

/** Per-material-list replacement draft. */
public final class ReplacementSession {
	/**
	 * Weak keys let a draft go away once its material list is collected; get, clear and
	 * clear(material) are the only code that touches this map.
	 */
	private static final Map<MaterialListBase, ReplacementSession> SESSIONS = new WeakHashMap<>();

	public final LitematicaSchematic schematic;
	public final List<String> regions;
	/**
	 * Held weakly so the draft does not keep a removed placement alive, which means placement()
	 * can return null; for schematic lists it is always null.
	 */
	private final WeakReference<SchematicPlacement> placement;
	/**
	 * Keyed by the source item, compared by identity; a source with no entry keeps its own block.
	 */
	private final Map<Item, Block> replacements = new IdentityHashMap<>();

	/**
	 * Region names are copied at creation, so regions enabled later on the placement are not seen.
	 * Any other list type gets a null schematic and no regions, which makes paletteChanges throw.
	 */
	private ReplacementSession(MaterialListBase material) {
		if (material instanceof MaterialListPlacement) {
			SchematicPlacement placement = ((PlacementListAccessor) material).mireza$placement();
			this.placement = new WeakReference<>(placement);
			this.schematic = placement.getSchematic();
			this.regions = List.copyOf(placement.getEnabledRelativeSubRegionPlacements().keySet());
		} else if (material instanceof MaterialListSchematic) {
			this.placement = new WeakReference<>(null);
			SchematicListAccessor accessor = (SchematicListAccessor) material;
			this.schematic = accessor.mireza$schematic();
			this.regions = List.copyOf(accessor.mireza$regions());
		} else {
			this.placement = new WeakReference<>(null);
			this.schematic = null;
			this.regions = List.of();
		}
	}

	/**
	 * Repeated calls with the same list return the same draft, so staged choices persist between
	 * screens.
	 */
	public static ReplacementSession get(MaterialListBase material) {
		return SESSIONS.computeIfAbsent(material, ReplacementSession::new);
	}
	public static void clear() {
		SESSIONS.clear();
	}

	/**
	 * For placement lists it also calls CompleteMaterialTask.invalidate before forgetting the
	 * draft.
	 */
	public static void clear(MaterialListBase material) {
		if (material instanceof MaterialListPlacement placement) {
			CompleteMaterialTask.invalidate(placement);
		}
		SESSIONS.remove(material);
	}

	public SchematicPlacement placement() {
		return placement.get();
	}

	/** Material entries with staged replacements merged into their target items; replaced sources count as fully missing. */
	public List<MaterialListEntry> mergedEntries(MaterialListBase material) {
		// Each group holds {total, missing, mismatched}, and entries whose target keys match are
		// summed into one. Example: 10 oak leaves swapped to birch (3 missing) plus 5 birch (2
		// missing) give birch total 15 and missing 10+2=12, because a replaced source needs all of
		// its target blocks. addExact throws rather than wrapping on int overflow.
		Map<ProjectionData.Key, int[]> grouped = new LinkedHashMap<>();
		for (MaterialListEntry entry : material.getMaterialsAll()) {
			Block target = target(entry.getStack());
			ItemStack stack = target == null ? entry.getStack() : new ItemStack(target);
			int[] values = grouped.computeIfAbsent(new ProjectionData.Key(stack), ignored -> new int[3]);
			values[0] = Math.addExact(values[0], entry.getCountTotal());
			values[1] = Math.addExact(values[1], target == null ? entry.getCountMissing() : entry.getCountTotal());
			// Mismatch counts of replaced sources are dropped, since those positions will hold the
			// target block instead.
			values[2] = Math.addExact(values[2], target == null ? entry.getCountMismatched() : 0);
		}
		List<MaterialListEntry> result = new ArrayList<>();
		grouped.forEach((key, values) -> result.add(new MaterialListEntry(
			key.stack, values[0], values[1], values[2], 0
		)));
		// The available count starts at 0 and is only filled from the inventory when a client
		// player exists.
		LocalPlayer player = Minecraft.getInstance().player;
		if (player != null) {
			MaterialListUtils.updateAvailableCounts(result, player);
		}
		return result;
	}

	public int size() {
		return replacements.size();
	}

	public Block target(ItemStack source) {
		return replacements.get(source.getItem());
	}

	/**
	 * Staging a block onto itself cancels its swap. Any other target must appear in
	 * ReplacementCatalog.targets for that source, otherwise an IllegalArgumentException is thrown.
	 * The key is the source's item, so blocks sharing an item share one choice.
	 */
	public void stage(Block source, Block target) {
		if (target == source) {
			replacements.remove(source.asItem());
		} else if (ReplacementCatalog.targets(source).contains(target)) {
			replacements.put(source.asItem(), target);
		} else {
			throw new IllegalArgumentException("不支持的材质组合");
		}
	}

	/**
	 * Returns the same instance when nothing is staged; otherwise it returns a fresh target stack
	 * whose custom name shows the arrow.
	 */
	public ItemStack preview(ItemStack original) {
		Block target = target(original);
		if (target == null) return original;
		ItemStack stack = new ItemStack(target);
		stack.set(DataComponents.CUSTOM_NAME, Component.literal("→ " + target.getName().getString()));
		return stack;
	}

	/** Only changed sub-regions are returned, each with its full replacement palette. */
	public Map<String, List<CompoundData>> paletteChanges() {
		// Throws when there is no schematic or nothing has been staged.
		if (schematic == null || replacements.isEmpty()) throw new IllegalStateException("尚未选择需要保存的互换材质");
		Map<String, List<CompoundData>> result = new LinkedHashMap<>();
		for (String region : regions) {
			LitematicaBlockStateContainer container = schematic.getSubRegionContainer(region);
			if (container == null) continue;
			ILitematicaBlockStatePalette palette = container.getPalette();
			List<CompoundData> replacementPalette = new ArrayList<>();
			boolean changed = false;
			// Every palette index is written, changed or not, so indexes stay aligned with the
			// stored block data; changed is an identity test on the converted state.
			for (int index = 0; index < palette.getPaletteSize(); index++) {
				BlockState original = palette.getBlockState(index);
				Block target = replacements.get(original.getBlock().asItem());
				BlockState replacement = target == null ? original : ReplacementCatalog.convert(original, target);
				changed |= replacement != original;
				replacementPalette.add(DataConverterNbt.fromVanillaCompound(NbtUtils.writeBlockState(replacement)));
			}
			if (changed) result.put(region, replacementPalette);
		}
		// Also throws when the staged swaps match no block in any listed region.
		if (result.isEmpty()) throw new IllegalStateException("当前材料列表的子区域没有可替换方块");
		return result;
	}
}
