/*
 * Groups registered blocks into material families and answers which blocks a given block may be
 * swapped for without losing any of its block-state values. Families cover stone and concrete
 * shapes, colored blocks, wood parts, doors, trapdoors, walls, leaves and coral fans. catalogue()
 * lazily builds an immutable snapshot: blocks are sorted by displayRank, grouped by family, then
 * each source keeps only the peers whose state definition can hold every value of every source
 * property. targetForState resolves a requested target, also mapping between standing and wall
 * variants of signs and coral fans. convert then copies each property by name onto the target's
 * default state.
 */
package mireza.projection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class ReplacementCatalog {
	/**
	 * Order matters: displayRank uses each color's index, so white sorts first and black last.
	 */
	private static final List<String> COLORS = List.of("white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray", "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black");
	private static final Set<String> STONE_MATERIALS = Set.of("stone", "smooth_stone", "cobblestone", "mossy_cobblestone", "stone_bricks", "stone_brick", "mossy_stone_bricks", "mossy_stone_brick");
	private static final List<String> COLOR_FAMILIES = List.of("glazed_terracotta", "concrete_powder", "stained_glass_pane", "stained_glass", "wool", "carpet", "terracotta");
	private static final List<String> WOOD_PARTS = List.of("wall_hanging_sign", "hanging_sign", "wall_sign", "sign", "fence_gate", "fence", "pressure_plate", "button", "stairs", "slab", "planks");
	/**
	 * Read without locking on the fast path and replaced under the class lock, so volatile makes a
	 * freshly built snapshot visible to other threads.
	 */
	private static volatile Snapshot snapshot;

	private ReplacementCatalog() {
	}

	/**
	 * Empty when the block has no family or no peer can hold all its property values; the list
	 * follows display-rank order.
	 */
	public static List<Block> targets(Block source) {
		Objects.requireNonNull(source, "source");
		return catalogue().targets().getOrDefault(source, List.of());
	}

	/**
	 * An empty wood set is enough because stone families never depend on planks; walls return
	 * false since family() classifies them as "wall" first.
	 */
	public static boolean isStoneMaterial(Block source) {
		var family = family(Objects.requireNonNull(source, "source"), Set.of());
		return family != null && family.startsWith("stone:");
	}

	public static Block targetForState(BlockState source, Block requestedTarget) {
		Objects.requireNonNull(source, "source");
		Objects.requireNonNull(requestedTarget, "requestedTarget");
		var sourceBlock = source.getBlock();
		// Accepts the request as is when it is the source itself or a catalogued target.
		if (sourceBlock == requestedTarget || targets(sourceBlock).contains(requestedTarget)) {
			return requestedTarget;
		}
		var sourceId = BuiltInRegistries.BLOCK.getKey(sourceBlock);
		var requestedId = BuiltInRegistries.BLOCK.getKey(requestedTarget);
		// Example: source oak_wall_sign, request spruce_sign gives "_wall_sign" and "_sign", equal
		// once "_wall" is removed, so the request is rebuilt as spruce_wall_sign.
		var sourceSuffix = sharedItemSuffix(sourceId.getPath());
		var requestedSuffix = sharedItemSuffix(requestedId.getPath());
		if (sourceSuffix != null && requestedSuffix != null
				&& sourceSuffix.replace("_wall", "").equals(requestedSuffix.replace("_wall", ""))) {
			var path = requestedId.getPath();
			var equivalentId = Identifier.fromNamespaceAndPath(requestedId.getNamespace(),
					path.substring(0, path.length() - requestedSuffix.length()) + sourceSuffix);
			// The rebuilt id may not be registered, and it must still pass the catalogue check
			// before it is returned.
			if (BuiltInRegistries.BLOCK.containsKey(equivalentId)) {
				var equivalent = BuiltInRegistries.BLOCK.getValue(equivalentId);
				if (equivalent == sourceBlock || targets(sourceBlock).contains(equivalent)) {
					return equivalent;
				}
			}
		}
		throw new IllegalArgumentException("Unsupported material replacement: " + sourceId + " -> " + requestedId);
	}

	public static BlockState convert(BlockState source, Block target) {
		Objects.requireNonNull(source, "source");
		Objects.requireNonNull(target, "target");
		target = targetForState(source, target);
		// Converting to the same block returns the original state with all values intact.
		if (source.getBlock() == target) {
			return source;
		}
		var result = target.defaultBlockState();
		// Targets may have extra properties; those keep their default values.
		for (Property<?> property : source.getProperties()) {
			Property<?> targetProperty = target.getStateDefinition().getProperty(property.getName());
			if (targetProperty == null) {
				throw new IllegalArgumentException("Target lacks property: " + property.getName());
			}
			// Values are matched by their serialized name, so properties that are distinct objects
			// but share names and values still carry over.
			result = copyValue(source, property, result, targetProperty);
		}
		return result;
	}

	// Rebuilt whenever the block registry size changes.
	private static Snapshot catalogue() {
		var current = snapshot;
		int registrySize = BuiltInRegistries.BLOCK.size();
		if (current != null && current.registrySize() == registrySize) {
			return current;
		}
		synchronized (ReplacementCatalog.class) {
			// Re-read under the lock so threads that waited do not rebuild a snapshot another
			// thread has just stored.
			current = snapshot;
			if (current == null || current.registrySize() != registrySize) {
				current = build(registrySize);
				snapshot = current;
			}
		}
		return current;
	}

	private static Snapshot build(int registrySize) {
		// Blocks without an item are dropped; sorting by rank then id string makes every family
		// list, and so every target list, deterministic.
		var blocks = BuiltInRegistries.BLOCK.stream()
				.filter(block -> block.asItem() != Items.AIR)
				.sorted(Comparator.comparingInt(ReplacementCatalog::displayRank)
						.thenComparing(block -> BuiltInRegistries.BLOCK.getKey(block).toString()))
				.toList();
		// Each plank block defines a wood family, e.g. minecraft:oak_planks adds "minecraft:oak".
		var woodFamilies = new HashSet<String>();
		for (var block : blocks) {
			var id = BuiltInRegistries.BLOCK.getKey(block);
			if (id.getPath().endsWith("_planks")) {
				woodFamilies.add(id.getNamespace() + ":" + id.getPath().substring(0, id.getPath().length() - "_planks".length()));
			}
		}
		var families = new LinkedHashMap<String, List<Block>>();
		for (var block : blocks) {
			var family = family(block, woodFamilies);
			if (family != null) {
				families.computeIfAbsent(family, ignored -> new ArrayList<>()).add(block);
			}
		}
		var targets = new HashMap<Block, List<Block>>();
		for (var family : families.values()) {
			for (var source : family) {
				// A block is never its own target, and candidates that would lose a property value
				// are excluded.
				var candidates = family.stream()
						.filter(target -> target != source && preservesProperties(source, target))
						.toList();
				targets.put(source, candidates);
			}
		}
		return new Snapshot(registrySize, Map.copyOf(targets));
	}

	private static int displayRank(Block block) {
		var path = BuiltInRegistries.BLOCK.getKey(block).getPath();
		// Shape suffixes are stripped so a slab, stairs or wall ranks with its base material; e.g.
		// white_concrete_slab ranks 4 + 0 = 4.
		var material = path.replaceFirst("_(slab|stairs|wall)$", "");
		int stone = switch (material) {
			case "cobblestone" -> 0;
			case "stone" -> 1;
			case "smooth_stone" -> 2;
			case "stone_bricks", "stone_brick" -> 3;
			default -> -1;
		};
		if (stone >= 0) {
			return stone;
		}
		// Clear glass ranks 0 and stained glass 1 + index, so the uncolored form leads its family.
		if (path.equals("glass") || path.equals("glass_pane")) {
			return 0;
		}
		for (int index = 0; index < COLORS.size(); index++) {
			var color = COLORS.get(index);
			if (material.equals(color + "_concrete")) {
				return 4 + index;
			}
			if (path.equals(color + "_stained_glass") || path.equals(color + "_stained_glass_pane")) {
				return 1 + index;
			}
			if (COLOR_FAMILIES.stream().anyMatch(part -> path.equals(color + "_" + part))) {
				return index;
			}
		}
		// Unranked blocks fall back to ordering by id alone.
		return 100;
	}

	private static String family(Block block, Set<String> woodFamilies) {
		// Class checks come first, so a stone brick wall lands in "wall", not a stone family.
		if (block instanceof DoorBlock) {
			return "door";
		}
		if (block instanceof TrapDoorBlock) {
			return "trapdoor";
		}
		if (block instanceof WallBlock) {
			return "wall";
		}
		if (block instanceof LeavesBlock) {
			return "leaves";
		}
		var id = BuiltInRegistries.BLOCK.getKey(block);
		var path = id.getPath();
		if (path.endsWith("_coral_wall_fan")) {
			return "coral:wall_fan";
		}
		if (path.endsWith("_coral_fan")) {
			return "coral:fan";
		}

		var shape = "full";
		var material = path;
		if (path.endsWith("_slab")) {
			shape = "slab";
			material = path.substring(0, path.length() - "_slab".length());
		} else if (path.endsWith("_stairs")) {
			shape = "stairs";
			material = path.substring(0, path.length() - "_stairs".length());
		}
		// Stone materials and the 16 concrete colors share one family per shape; e.g.
		// stone_brick_stairs gives "stone:stairs".
		if (STONE_MATERIALS.contains(material) || coloredMaterial(material, "concrete")) {
			return "stone:" + shape;
		}

		for (var colorFamily : COLOR_FAMILIES) {
			if (coloredMaterial(path, colorFamily)) {
				return "color:" + colorFamily;
			}
		}
		// Uncolored glass, glass panes and terracotta join the matching colored families.
		if (path.equals("glass")) {
			return "color:stained_glass";
		}
		if (path.equals("glass_pane")) {
			return "color:stained_glass_pane";
		}
		if (path.equals("terracotta")) {
			return "color:terracotta";
		}

		// The part must be the suffix and what remains a known wood; e.g. oak_fence_gate leaves
		// "oak", giving "wood:fence_gate".
		for (var part : WOOD_PARTS) {
			var suffix = "_" + part;
			if (path.endsWith(suffix) && woodFamilies.contains(id.getNamespace() + ":"
					+ path.substring(0, path.length() - suffix.length()))) {
				return "wood:" + part;
			}
		}
		// Stems count as logs and hyphae as wood, and stripped forms get their own family; e.g.
		// stripped_crimson_hyphae gives "wood:stripped_wood" when crimson planks exist.
		for (var part : List.of("log", "wood", "stem", "hyphae")) {
			var suffix = "_" + part;
			if (path.endsWith(suffix)) {
				var prefix = path.substring(0, path.length() - suffix.length());
				boolean stripped = prefix.startsWith("stripped_");
				var wood = stripped ? prefix.substring("stripped_".length()) : prefix;
				if (woodFamilies.contains(id.getNamespace() + ":" + wood)) {
					return "wood:" + (stripped ? "stripped_" : "")
							+ (part.equals("log") || part.equals("stem") ? "log" : "wood");
				}
			}
		}
		// These vanilla bamboo names do not leave a plank prefix after their suffix, so they are
		// mapped by hand.
		if (id.getNamespace().equals("minecraft")) {
			if (path.equals("bamboo_block")) {
				return "wood:log";
			}
			if (path.equals("stripped_bamboo_block")) {
				return "wood:stripped_log";
			}
			if (path.equals("bamboo_mosaic")) {
				return "wood:planks";
			}
			if (path.equals("bamboo_mosaic_slab")) {
				return "wood:slab";
			}
			if (path.equals("bamboo_mosaic_stairs")) {
				return "wood:stairs";
			}
		}
		return null;
	}

	private static boolean coloredMaterial(String path, String family) {
		for (var color : COLORS) {
			// Only an exact color-plus-family name matches, so light_gray_wool is never read as
			// gray_wool.
			if (path.equals(color + "_" + family)) {
				return true;
			}
		}
		return false;
	}

	private static String sharedItemSuffix(String path) {
		// Longer suffixes come before shorter ones they end with, so oak_wall_hanging_sign yields
		// "_wall_hanging_sign" and not "_hanging_sign".
		for (var suffix : List.of("_wall_hanging_sign", "_hanging_sign",
				"_wall_sign", "_sign", "_coral_wall_fan", "_coral_fan")) {
			if (path.endsWith(suffix)) {
				return suffix;
			}
		}
		return null;
	}

	/**
	 * True only when each source property exists on the target by name and accepts all its
	 * possible values.
	 */
	private static boolean preservesProperties(Block source, Block target) {
		for (var property : source.getStateDefinition().getProperties()) {
			var other = target.getStateDefinition().getProperty(property.getName());
			if (other == null || !acceptsEveryValue(property, other)) {
				return false;
			}
		}
		return true;
	}

	private static <T extends Comparable<T>> boolean acceptsEveryValue(Property<T> source, Property<?> target) {
		for (var value : source.getPossibleValues()) {
			if (target.getValue(source.getName(value)).isEmpty()) {
				return false;
			}
		}
		return true;
	}

	private static <T extends Comparable<T>, U extends Comparable<U>> BlockState copyValue(BlockState source,
			Property<T> property, BlockState result, Property<U> target) {
		var value = property.getName(source.getValue(property));
		// Throws when the target has no value with the same serialized name.
		var converted = target.getValue(value)
				.orElseThrow(() -> new IllegalArgumentException("Target cannot preserve " + property.getName() + "=" + value));
		return result.setValue(target, converted);
	}

	/**
	 * registrySize records which registry size the map was built for, so catalogue() can tell when
	 * to rebuild.
	 */
	private record Snapshot(int registrySize, Map<Block, List<Block>> targets) {
	}
}
