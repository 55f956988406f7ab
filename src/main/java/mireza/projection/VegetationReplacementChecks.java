/*
 * Self-checks for swapping leaves and coral fans, run against the live game registries and client.
 * run collects every leaf and coral fan block that has an item and converts each of its states to
 * every catalog target, checking that property values survive. It then checks fan target counts
 * and which blocks count as stone material. saveRoundTrip builds a schematic holding all those
 * states, stages a draft, saves it through ReplacementFiles and reloads it to compare state by
 * state. warningLayout opens ReplacementScreen at two sizes and reads its private fields by
 * reflection. Failures surface through ProjectionChecks.check or AssertionError.
 */
package mireza.projection;

import fi.dy.masa.litematica.gui.GuiMaterialList;
import fi.dy.masa.litematica.materials.MaterialListSchematic;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.container.LitematicaBlockStateContainer;
import fi.dy.masa.litematica.selection.AreaSelection;
import fi.dy.masa.litematica.selection.Box;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

final class VegetationReplacementChecks {
	private VegetationReplacementChecks() {
	}

	/**
	 * Prefixes every message so failures identify this group of checks.
	 */
	private static void check(boolean condition, String message) {
		ProjectionChecks.check(condition, "vegetation replacement: " + message);
	}

	static void run(Minecraft client) throws Exception {
		// Only blocks with an item are kept, because drafts are keyed by item; wall fans are kept
		// alongside floor fans.
		List<Block> sources = BuiltInRegistries.BLOCK.stream()
			.filter(block -> {
				String path = BuiltInRegistries.BLOCK.getKey(block).getPath();
				return block.asItem() != Items.AIR && (block instanceof LeavesBlock
					|| path.endsWith("_coral_fan") || path.endsWith("_coral_wall_fan"));
			}).toList();
		// Lower bounds guard against the filter silently matching too little: at least 11 leaf
		// blocks and 10 wall fans.
		check(sources.stream().filter(block -> block instanceof LeavesBlock).count() >= 11
			&& sources.stream().filter(block -> BuiltInRegistries.BLOCK.getKey(block).getPath().endsWith("_coral_wall_fan")).count() >= 10,
			"all vanilla leaves and live/dead floor/wall fans are discoverable");
		int states = 0;
		for (Block source : sources) {
			List<Block> targets = ReplacementCatalog.targets(source);
			check(!targets.isEmpty(), "targets exist for " + BuiltInRegistries.BLOCK.getKey(source));
			for (Block target : targets) {
				for (BlockState original : source.getStateDefinition().getPossibleStates()) {
					BlockState converted = ReplacementCatalog.convert(original, target);
					checkProperties(original, converted);
					// For fans, converting to the canonical block of the target's item must give
					// the same state as converting to the target itself. This means a choice made
					// through a shared floor/wall item still keeps the original's mounting.
					if (!(source instanceof LeavesBlock)) {
						Block canonicalTarget = ((BlockItem) target.asItem()).getBlock();
						if (ReplacementCatalog.convert(original, canonicalTarget) != converted) {
							throw new AssertionError("Shared fan item lost mounting shape");
						}
					}
					states++;
				}
			}
		}
		check(states > 0, states + " state conversions preserve all source properties");
		// Nine targets means each fan reaches the other nine of the ten live/dead fans of its own
		// mounting, for example tube fan to dead fire fan.
		check(ReplacementCatalog.targets(Blocks.TUBE_CORAL_FAN).size() == 9
				&& ReplacementCatalog.targets(Blocks.TUBE_CORAL_WALL_FAN).size() == 9
				&& ReplacementCatalog.targets(Blocks.TUBE_CORAL_FAN).contains(Blocks.DEAD_FIRE_CORAL_FAN),
			"all ten live/dead fans interchange within their mounting shape");
		check(ReplacementCatalog.isStoneMaterial(Blocks.STONE)
				&& ReplacementCatalog.isStoneMaterial(Blocks.SMOOTH_STONE_SLAB)
				&& ReplacementCatalog.isStoneMaterial(Blocks.STONE_BRICK_STAIRS)
				&& !ReplacementCatalog.isStoneMaterial(Blocks.OAK_LEAVES)
				&& !ReplacementCatalog.isStoneMaterial(Blocks.TUBE_CORAL_FAN),
			"concrete resistance notice is limited to stone/concrete material pages");
		saveRoundTrip(client, sources);
	}

	/**
	 * Compares by property name and string value because the converted block has its own Property
	 * instances; a missing property counts as a change.
	 */
	private static void checkProperties(BlockState original, BlockState converted) {
		for (Property<?> property : original.getProperties()) {
			Property<?> target = converted.getBlock().getStateDefinition().getProperty(property.getName());
			if (target == null || !original.getValue(property).toString().equals(converted.getValue((Property) target).toString())) {
				throw new AssertionError("Property changed: " + original + " -> " + converted);
			}
		}
	}

	/**
	 * Tries each stone or concrete source at two screen sizes, joining the wrapped notice lines
	 * back into one string to prove that no text is cut.
	 */
	static void warningLayout(Minecraft client) throws Exception {
		Field lines = ReplacementScreen.class.getDeclaredField("warningLines");
		Field listTop = ReplacementScreen.class.getDeclaredField("listTop");
		lines.setAccessible(true);
		listTop.setAccessible(true);
		for (int[] size : List.of(new int[] {480, 270}, new int[] {320, 240})) {
			for (Block source : List.of(Blocks.STONE, Blocks.SMOOTH_STONE_SLAB,
					Blocks.STONE_BRICK_STAIRS, BuiltInRegistries.BLOCK.getValue(Identifier.parse("minecraft:white_concrete")))) {
				ReplacementScreen screen = new ReplacementScreen(new GuiMaterialList(ReplacementChecks.material), source);
				client.gui.setScreen(screen);
				screen.resize(size[0], size[1]);
				List<FormattedCharSequence> text = (List<FormattedCharSequence>) lines.get(screen);
				StringBuilder joined = new StringBuilder();
				for (FormattedCharSequence line : text) {
					line.accept((index, style, codePoint) -> { joined.appendCodePoint(codePoint); return true; });
				}
				check(joined.toString().equals("混凝土的防爆抗性比石头类低，替换前请先检查"),
					"full concrete notice is visible at " + size[0] + "x" + size[1]);
				int top = listTop.getInt(screen);
				// The list top must sit at least 20 pixels below a notice that starts at y 82. For
				// example, two lines at a 9-pixel line height need a top of at least 120.
				check(top - 20 >= 82 + text.size() * client.font.lineHeight,
					"notice does not overlap material header");
				// Widgets that start inside the list area must end at least 62 pixels above the
				// bottom, so at a height of 240 every row ends by y 178.
				check(screen.children().stream().filter(AbstractWidget.class::isInstance)
					.map(AbstractWidget.class::cast)
					.filter(widget -> widget.getY() >= top && widget.getY() < size[1] - 60)
					.allMatch(widget -> widget.getBottom() <= size[1] - 62),
					"material rows remain above pagination");
			}
		}
	}

	private static void saveRoundTrip(Minecraft client, List<Block> sources) throws Exception {
		List<BlockState> originalStates = new ArrayList<>();
		Map<Item, Block> choices = new IdentityHashMap<>();
		Map<Block, Block> drafts = new LinkedHashMap<>();
		for (Block source : sources) {
			// Choices are keyed by item so that a floor fan and a wall fan sharing an item pick
			// one target, namely the canonical block's first target; the draft is staged on that
			// canonical block.
			Block canonical = ((BlockItem) source.asItem()).getBlock();
			Block target = choices.computeIfAbsent(source.asItem(), ignored -> ReplacementCatalog.targets(canonical).getFirst());
			drafts.put(canonical, target);
			originalStates.addAll(source.getStateDefinition().getPossibleStates());
		}
		AreaSelection selection = new AreaSelection();
		selection.setExplicitOrigin(BlockPos.ZERO);
		// Places states 16 per row along x, with rows along z. The z extent is (n-1)/16, so 300
		// states use z 0..18, which is 19 rows and 304 cells.
		selection.addSubRegionBox(new Box(BlockPos.ZERO,
			new BlockPos(15, 0, (originalStates.size() - 1) / 16), "vegetation"), true);
		LitematicaSchematic schematic =
			LitematicaSchematic.createEmptySchematic(selection, "珊瑚扇与树叶互换");
		LitematicaBlockStateContainer container = schematic.getSubRegionContainer("vegetation");
		for (int index = 0; index < originalStates.size(); index++) {
			container.set(index % 16, 0, index / 16, originalStates.get(index));
		}
		Path folder = client.gameDirectory.toPath().resolve("replacement-fixtures");
		Files.createDirectories(folder);
		check(schematic.writeToFile(folder, "vegetation-source.litematic", false), "native source fixture saved");
		Path source = folder.resolve("vegetation-source.litematic");
		// Captured so the final check can prove that saving the result leaves the source file
		// untouched.
		byte[] sourceBefore = Files.readAllBytes(source);
		MaterialListSchematic material = new MaterialListSchematic(schematic, true);
		ReplacementSession session = ReplacementSession.get(material);
		drafts.forEach(session::stage);
		// Saves a copy of the serialized schematic with only the changed palettes applied.
		ReplacementFiles.Saved saved = ReplacementFiles.save(schematic.writeToData().copy(), session.paletteChanges(),
			folder.resolve("vegetation-result.litematic"), false, ignored -> {});
		LitematicaSchematic reloaded =
			LitematicaSchematic.createFromFile(folder, saved.file().getFileName().toString());
		check(reloaded != null, "saved vegetation schematic reloads natively");
		LitematicaBlockStateContainer reloadedContainer = reloaded.getSubRegionContainer("vegetation");
		for (int index = 0; index < originalStates.size(); index++) {
			BlockState original = originalStates.get(index);
			// Each reloaded cell must equal the conversion through its own item's choice. The
			// in-memory container must still hold the original state, which shows that
			// paletteChanges did not modify it.
			BlockState expected = ReplacementCatalog.convert(original, choices.get(original.getBlock().asItem()));
			if (reloadedContainer.get(index % 16, 0, index / 16) != expected
					|| container.get(index % 16, 0, index / 16) != original) {
				throw new AssertionError("Saved vegetation state mismatch at " + index);
			}
		}
		check(Arrays.equals(sourceBefore, Files.readAllBytes(source)), "source file remains byte-identical");
		check(true, originalStates.size() + " leaf/fan states survive draft, native save and reload");
		// Drops this check's draft from the shared session map.
		ReplacementSession.clear(material);
	}
}
