/*
 * A client-side fixture that builds a small schematic of glass, slabs, stairs, a wall sign and a
 * chest, saves and reloads it, then drives the replacement picker, the file saves and the
 * placement rebinding through separate steps. The static fields carry state from one step to the
 * next. fixture must run first, because every other step reads the material list, the original
 * schematic and the file snapshots it stores. busyResize fills otherDraftMaterial, which
 * verifySaved reads, so it must run before verifySaved. Each result is reported through
 * ProjectionChecks with a "replacement: " prefix.
 */
package mireza.projection;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.data.SchematicHolder;
import fi.dy.masa.litematica.gui.GuiMaterialList;
import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListEntry;
import fi.dy.masa.litematica.materials.MaterialListPlacement;
import fi.dy.masa.litematica.materials.MaterialListSchematic;
import fi.dy.masa.litematica.materials.MaterialListUtils;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.container.LitematicaBlockStateContainer;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacementManager;
import fi.dy.masa.litematica.selection.AreaSelection;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.malilib.gui.GuiListBase;
import fi.dy.masa.malilib.gui.button.ButtonBase;
import fi.dy.masa.malilib.gui.widgets.WidgetContainer;
import fi.dy.masa.malilib.gui.widgets.WidgetListBase;
import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.position.PositionUtils;

import java.lang.reflect.Field;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.block.state.properties.StairsShape;

/** Client fixture checking block replacement, file writing and placement activation. */
final class ReplacementChecks {
	/**
	 * Resolved from the block registry by its id, and used both to build the fixture and to find
	 * its material row.
	 */
	static final Block WHITE_GLASS =
			BuiltInRegistries.BLOCK.getValue(Identifier.parse("minecraft:white_stained_glass"));
	/**
	 * The list the fixture opens in the GUI. Its replacement session is the draft that staged and
	 * verifySaved inspect.
	 */
	static MaterialListBase material;
	static LitematicaSchematic original;
	/**
	 * A deep copy of the reloaded schematic's data. Later steps compare against it to prove that
	 * drafts and saves never mutate the loaded original.
	 */
	static CompoundData before;
	/**
	 * The exact bytes of source.litematic as first written. They are used to detect any change to
	 * the file, to check the overwrite backup, and to restore the file after the overwrite test.
	 */
	static byte[] originalBytes;
	static Path folder;
	static Path file;
	/**
	 * Assigned by busyResize. verifySaved expects its draft to still hold one staged entry.
	 */
	static MaterialListBase otherDraftMaterial;

	static void check(boolean ok, String name) {
		ProjectionChecks.check(ok, "replacement: " + name);
	}

	/**
	 * Writes the fixture schematic through Litematica itself, reloads it, records the byte and
	 * data snapshots, registers the material list and session, and opens the material list screen
	 * for the click steps.
	 */
	static void fixture(Minecraft mc) throws Exception {
		VegetationReplacementChecks.run(mc);
		// Only the first five targets are compared, in order. subList throws if the catalog
		// returns fewer than five.
		check(ReplacementCatalog.targets(Blocks.MOSSY_COBBLESTONE).subList(0, 5).equals(List.of(
				Blocks.COBBLESTONE, Blocks.STONE, Blocks.SMOOTH_STONE, Blocks.STONE_BRICKS,
				BuiltInRegistries.BLOCK.getValue(Identifier.parse("minecraft:white_concrete")))), "stone material order: cobblestone, stone, smooth stone, bricks, white concrete");
		// Each glass colour must list the other first, so the swap works in both directions.
		check(ReplacementCatalog.targets(WHITE_GLASS).getFirst() == Blocks.GLASS &&
				ReplacementCatalog.targets(Blocks.GLASS).getFirst() == WHITE_GLASS, "glass order begins with clear glass, then white glass");
		folder = mc.gameDirectory.toPath().resolve("replacement-fixtures");
		Files.createDirectories(folder);
		AreaSelection selection = new AreaSelection();
		selection.setExplicitOrigin(BlockPos.ZERO);
		// The writes below reach x = 9 and z = 2, so the box must cover both corners.
		selection.addSubRegionBox(new Box(BlockPos.ZERO, new BlockPos(9, 2, 2), "test"), true);
		LitematicaSchematic source = LitematicaSchematic.createEmptySchematic(selection, "互换测试");
		LitematicaBlockStateContainer blocks = source.getSubRegionContainer("test");
		// The loop puts white glass at x = 0, 1 and 2, and the next line replaces x = 2 with air.
		// That leaves two white glass blocks on this row.
		for (int x = 0; x < 3; x++) blocks.set(x, 0, 0, WHITE_GLASS.defaultBlockState());
		blocks.set(2, 0, 0, Blocks.AIR.defaultBlockState());
		// A third white glass block, away from the first row. With the two glass blocks at x = 3
		// and 4, the totals are 3 white and 2 clear. verifySaved expects these to merge into 5.
		blocks.set(1, 0, 2, WHITE_GLASS.defaultBlockState());
		for (int x = 3; x < 5; x++) blocks.set(x, 0, 0, Blocks.GLASS.defaultBlockState());
		// A top half, waterlogged slab, so that the replacement must carry over non-default
		// properties rather than just the default state.
		blocks.set(5, 0, 0, Blocks.SMOOTH_STONE_SLAB.defaultBlockState()
				.setValue(SlabBlock.TYPE, SlabType.TOP).setValue(SlabBlock.WATERLOGGED, true));
		// All four stair properties are set away from their defaults. staged checks each one after
		// the swap to cobblestone stairs.
		blocks.set(6, 0, 0, Blocks.STONE_BRICK_STAIRS.defaultBlockState()
				.setValue(StairBlock.HALF, Half.TOP).setValue(StairBlock.FACING, Direction.WEST)
				.setValue(StairBlock.SHAPE, StairsShape.INNER_LEFT)
				.setValue(StairBlock.WATERLOGGED, true));
		// A wall-mounted sign. The replacement is staged on the standing oak sign, so the save
		// must map it to the birch wall variant.
		blocks.set(7, 0, 0, Blocks.OAK_WALL_SIGN
				.defaultBlockState().setValue(WallSignBlock.FACING, Direction.WEST));
		blocks.set(8, 0, 0, Blocks.CHEST.defaultBlockState());
		// A double slab at the last column. It must become a double cobblestone slab.
		blocks.set(9, 0, 0, Blocks.SMOOTH_STONE_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.DOUBLE));
		// The chest's block entity data has a custom name. staged compares the whole block entity
		// map to show that the replacement leaves it untouched.
		source.getBlockEntityMapForRegion("test").put(new BlockPos(8, 0, 0),
				new CompoundData().putString("id", "minecraft:chest").putString("CustomName", "preserve-me"));
		// The false argument means an existing file is not overwritten.
		check(source.writeToFile(folder, "source.litematic", false), "fixture saves using native Litematica");
		file = folder.resolve("source.litematic");
		// Read before any later step can touch the file, so it is the baseline for every file
		// comparison.
		originalBytes = Files.readAllBytes(file);
		original = LitematicaSchematic.createFromFile(folder, "source.litematic");
		check(original != null, "source reloads natively");
		before = original.writeToData().copy();
		material = new MaterialListSchematic(original, true);
		DataManager.setMaterialList(material);
		// Creates the draft session tied to this material list ahead of the GUI steps.
		ReplacementSession.get(material);
		check(ReplacementCatalog.targets(Blocks.SMOOTH_STONE_SLAB).stream()
				.anyMatch(b -> BuiltInRegistries.BLOCK.getKey(b).toString().equals("minecraft:white_concrete_slab")),
				"vanilla concrete slab available without modern mod");
		// Each name must make validName throw IllegalArgumentException. Any other exception type
		// escapes and aborts the fixture instead of recording a failed check.
		for (String invalid : List.of("", "../escape", "a/b", "a\\b", "CON", "file:", "..", "a.")) {
			boolean rejected = false;
			try { ReplacementFiles.validName(invalid); } catch (IllegalArgumentException ignored) { rejected = true; }
			check(rejected, "unsafe filename rejected: " + invalid);
		}
		mc.gui.setScreen(new GuiMaterialList(material));
	}

	/**
	 * Uses reflection to reach the material screen's private list widget, its row widgets, each
	 * row's entry and each row's sub-widgets. It then clicks the swap button of the white glass
	 * row as a real mouse click.
	 */
	static void clickSwap(Minecraft mc) throws Exception {
		GuiMaterialList gui = (GuiMaterialList) mc.gui.screen();
		Field f = GuiListBase.class.getDeclaredField("widget");
		f.setAccessible(true);
		Object list = f.get(gui);
		Field widgets = WidgetListBase.class.getDeclaredField("listWidgets");
		widgets.setAccessible(true);
		for (Object row : (List<?>) widgets.get(list)) {
			Field entryField = row.getClass().getDeclaredField("entry");
			entryField.setAccessible(true);
			MaterialListEntry entry = (MaterialListEntry) entryField.get(row);
			if (entry != null && entry.getStack().is(WHITE_GLASS.asItem())) {
				Field sub = WidgetContainer.class.getDeclaredField("subWidgets");
				sub.setAccessible(true);
				List<ButtonBase> buttons = ((List<?>) sub.get(row)).stream()
						.filter(ButtonBase.class::isInstance).map(ButtonBase.class::cast).toList();
				// Exactly two buttons are expected. The second one in widget order must sit
				// further left, and that second one is the swap button clicked below.
				check(buttons.size() == 2 && buttons.get(1).getX() < buttons.get(0).getX(),
						"swap sits immediately left of ignore");
				ButtonBase button = buttons.get(1);
				// Clicks 8 pixels inside the button's top-left corner so the press lands within
				// its bounds.
				ProjectionChecks.click(mc, button.getX() + 8, button.getY() + 8);
				check(mc.gui.screen() instanceof ReplacementScreen, "real row mouse click opens picker");
				// Returns after the first matching row. If no row matches, the loop ends and the
				// AssertionError below is thrown.
				return;
			}
		}
		throw new AssertionError("White glass row not found");
	}

	/**
	 * Finds the first widget on the current screen whose text equals the label exactly and clicks
	 * 5 pixels inside its corner. It throws AssertionError if no widget matches.
	 */
	static void click(Minecraft mc, String label) {
		AbstractWidget button = mc.gui.screen().children().stream()
				.filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast)
				.filter(b -> b.getMessage().getString().equals(label)).findFirst()
				.orElseThrow(() -> new AssertionError("Missing button " + label));
		ProjectionChecks.click(mc, button.getX() + 5, button.getY() + 5);
	}

	/**
	 * Expects the picker to have staged exactly one change, for white glass. It then stages three
	 * more and tests a refused save, a save to a new file and an overwrite with backup. Finally it
	 * restores the source file and reopens the list.
	 */
	static void staged(Minecraft mc) throws Exception {
		ReplacementSession session = ReplacementSession.get(material);
		// While only drafted, the clear glass and white glass rows stay separate: two rows, not
		// one merged row.
		check(session.size() == 1 && material.getMaterialsAll().stream()
				.filter(e -> e.getStack().is(Items.GLASS) || e.getStack().is(WHITE_GLASS.asItem()))
				.count() == 2, "draft keeps two material rows unmerged");
		check(original.writeToData().equals(before) && Arrays.equals(originalBytes, Files.readAllBytes(file)),
				"draft changes neither in-memory source nor original file");
		session.stage(Blocks.SMOOTH_STONE_SLAB, Blocks.COBBLESTONE_SLAB);
		session.stage(Blocks.STONE_BRICK_STAIRS, Blocks.COBBLESTONE_STAIRS);
		session.stage(Blocks.OAK_SIGN, Blocks.BIRCH_SIGN);

		// Every save below gets its own copy of the original's data, so before stays comparable
		// whatever save does with its input.
		CompoundData snapshot = original.writeToData().copy();
		boolean rejected = false;
		// Overwrite is false and the target already exists. If save returns normally, rejected
		// stays false and the check fails.
		try { ReplacementFiles.save(snapshot, session.paletteChanges(), file, false, status -> {}); }
		catch (FileAlreadyExistsException e) { rejected = true; }
		check(rejected && Arrays.equals(originalBytes, Files.readAllBytes(file)),
				"save-new refuses existing file without truncating original");

		CompoundData changed = original.writeToData().copy();
		ReplacementFiles.Saved saved = ReplacementFiles.save(changed, session.paletteChanges(),
				folder.resolve("states.litematic"), false, status -> {});
		// Reloads using the name save reports, not the requested path.
		LitematicaSchematic loaded = LitematicaSchematic.createFromFile(folder, saved.file().getFileName().toString());
		LitematicaBlockStateContainer c = loaded.getSubRegionContainer("test");
		check(c.get(5, 0, 0).getBlock() == Blocks.COBBLESTONE_SLAB &&
				c.get(5, 0, 0).getValue(SlabBlock.TYPE) == SlabType.TOP &&
				c.get(5, 0, 0).getValue(SlabBlock.WATERLOGGED), "waterlogged top slab preserved");
		// Position (1, 0, 2) is the isolated white glass block. It must come back as clear glass
		// after a native reload.
		check(c.get(9, 0, 0).is(Blocks.COBBLESTONE_SLAB) &&
				c.get(9, 0, 0).getValue(SlabBlock.TYPE) == SlabType.DOUBLE &&
				c.get(1, 0, 2).is(Blocks.GLASS), "double slabs and bit-array word-boundary replacement survive native reload");
		check(c.get(6, 0, 0).getValue(StairBlock.SHAPE) == StairsShape.INNER_LEFT &&
				c.get(6, 0, 0).getValue(StairBlock.FACING) == Direction.WEST &&
				c.get(6, 0, 0).getValue(StairBlock.HALF) == Half.TOP &&
				c.get(6, 0, 0).getValue(StairBlock.WATERLOGGED), "stairs retain all four properties");
		check(c.get(7, 0, 0).is(Blocks.BIRCH_WALL_SIGN) &&
				c.get(7, 0, 0).getValue(WallSignBlock.FACING) == Direction.WEST,
				"sign item replacement preserves wall-mounted form");
		check(loaded.getBlockEntityMapForRegion("test").equals(original.getBlockEntityMapForRegion("test")),
				"unrelated block entities and container data unchanged");

		CompoundData overwriteSnapshot = original.writeToData().copy();
		// This run overwrites source.litematic itself. The returned backup path must hold bytes
		// identical to the first write.
		ReplacementFiles.Saved overwritten = ReplacementFiles.save(overwriteSnapshot, session.paletteChanges(), file, true, status -> {});
		check(overwritten.backup() != null &&
				Arrays.equals(originalBytes, Files.readAllBytes(overwritten.backup())),
				"overwrite creates byte-exact recoverable original backup");
		check(LitematicaSchematic.createFromFile(folder, "source.litematic") != null,
				"atomically replaced file reloads natively");
		// Puts the original bytes back, so verifySaved can still require an unchanged source file.
		Files.write(file, originalBytes);
		// Stages each of the three blocks back onto itself, so the remaining draft no longer moves
		// them to cobblestone or birch.
		session.stage(Blocks.SMOOTH_STONE_SLAB, Blocks.SMOOTH_STONE_SLAB);
		session.stage(Blocks.STONE_BRICK_STAIRS, Blocks.STONE_BRICK_STAIRS);
		session.stage(Blocks.OAK_SIGN, Blocks.OAK_SIGN);
		mc.gui.setScreen(new GuiMaterialList(material));
	}

	/**
	 * Runs after the replacement has been saved. It checks the rebuilt list, confirms that the
	 * source and the second draft are intact, takes a screenshot, then tests placement rebinding.
	 */
	static void verifySaved(Minecraft mc) throws Exception {
		MaterialListBase result = ((GuiMaterialList) mc.gui.screen()).getMaterialList();
		// Expects one clear glass row whose total is 5: the 2 original glass blocks plus the 3
		// white glass blocks converted by the swap.
		check(result.getMaterialsAll().stream().filter(e -> e.getStack().is(Items.GLASS)).count() == 1 &&
				result.getMaterialsAll().stream().filter(e -> e.getStack().is(Items.GLASS))
						.mapToInt(MaterialListEntry::getCountTotal).sum() == 5,
				"saved list merges 2 glass + 3 recolored glass into 5");
		check(result.getMaterialsAll().stream().noneMatch(e -> e.getStack().is(WHITE_GLASS.asItem())),
				"old material row removed only after successful save");
		check(Arrays.equals(originalBytes, Files.readAllBytes(file)) && original.writeToData().equals(before),
				"save-new preserves source file and loaded original object");
		check(ReplacementSession.get(otherDraftMaterial).size() == 1,
				"saving one material list preserves another list's unsaved draft");
		Screenshot.grab(mc, false);
		verifyPlacementActivation(mc);
	}

	/**
	 * Creates a second material list over the same schematic with its own one-entry draft. It then
	 * changes the GUI scale while the save screen is open. The rebuilt screen must still be the
	 * save screen, with every Button inactive.
	 */
	static void busyResize(Minecraft mc) {
		otherDraftMaterial = new MaterialListSchematic(original, false);
		ReplacementSession.get(otherDraftMaterial).stage(Blocks.GLASS, WHITE_GLASS);
		mc.options.guiScale().set(3);
		mc.resizeGui();
		check(mc.gui.screen() instanceof ReplacementSaveScreen &&
				mc.gui.screen().children().stream().filter(AbstractWidget.class::isInstance)
						.map(AbstractWidget.class::cast).filter(Button.class::isInstance)
						.noneMatch(b -> b.active), "resize during save cannot re-enable submission or back buttons");
	}

	/**
	 * Builds placements of the original schematic with non-default transforms and flags. It calls
	 * activate on the save screen in both modes and checks that the placements now refer to the
	 * loaded copy with their settings intact.
	 */
	private static void verifyPlacementActivation(Minecraft mc) {
		SchematicPlacementManager manager = DataManager.getSchematicPlacementManager();
		SchematicHolder.getInstance().addSchematic(original, true);
		// A parent rotation and mirror plus a different subregion rotation and mirror, so that
		// each one must be copied on its own.
		SchematicPlacement first = SchematicPlacement.createFor(original, new BlockPos(100, 80, -90),
				"first", true, true);
		first.setRotation(Rotation.CLOCKWISE_90, null);
		first.setMirror(Mirror.LEFT_RIGHT, null);
		first.setSubRegionRotation("test", Rotation.COUNTERCLOCKWISE_90, null);
		first.setSubRegionMirror("test", Mirror.FRONT_BACK, null);
		manager.addSchematicPlacement(first, false);
		manager.setSelectedSchematicPlacement(first);
		MaterialListPlacement list = new MaterialListPlacement(first, false);
		list.setMaterialListEntries(MaterialListUtils.createMaterialListFor(original));
		// This file must already exist in the fixture folder. createFromFile returns null
		// otherwise, and the checks below would then fail.
		LitematicaSchematic loaded = LitematicaSchematic.createFromFile(folder, "source_互换.litematic");
		// With false, the code expects a new selected placement for the loaded schematic that
		// copies first's origin and transforms, not the reuse of first itself.
		ReplacementSaveScreen dialog = new ReplacementSaveScreen(new GuiMaterialList(list), false);
		dialog.activate(loaded);
		SchematicPlacement current = manager.getSelectedSchematicPlacement();
		check(current != first && current.getSchematic() == loaded && current.getOrigin().equals(first.getOrigin()) &&
				current.getRotation() == first.getRotation() && current.getMirror() == first.getMirror() &&
				current.getRelativeSubRegionPlacement("test").getRotation() == Rotation.COUNTERCLOCKWISE_90 &&
				current.getRelativeSubRegionPlacement("test").getMirror() == Mirror.FRONT_BACK,
				"save-new activation preserves selected placement origin and parent/subregion transforms");

		SchematicPlacement second = SchematicPlacement.createFor(original, new BlockPos(110, 80, -90),
				"second", true, true);
		// Every flag set on third below differs from its default. The rebind must copy each one,
		// even though the placement is disabled and hidden.
		SchematicPlacement third = SchematicPlacement.createFor(original, new BlockPos(120, 80, -90),
				"third", true, true);
		third.setEnabled(false);
		third.setRenderSchematic(false);
		third.toggleLocked();
		third.toggleIgnoreEntities(null);
		third.setBoxesBBColor(0x3366AA);
		third.setCoordinateLocked(PositionUtils.CoordinateType.X, true);
		third.getRelativeSubRegionPlacement("test").setRenderingEnabled(false);
		manager.addSchematicPlacement(second, false);
		manager.addSchematicPlacement(third, false);
		manager.setSelectedSchematicPlacement(second);
		MaterialListPlacement list2 = new MaterialListPlacement(second, false);
		list2.setMaterialListEntries(MaterialListUtils.createMaterialListFor(original));
		// With true, every placement of the original must move to the loaded schematic. That makes
		// three: the one created for first, plus second and third. None may be left on the
		// original.
		new ReplacementSaveScreen(new GuiMaterialList(list2), true).activate(loaded);
		check(manager.getAllPlacementsOfSchematic(original).isEmpty() &&
				manager.getAllPlacementsOfSchematic(loaded).size() == 3 &&
				manager.getSelectedSchematicPlacement().getOrigin().equals(second.getOrigin()),
				"overwrite activation rebinds all shared placements without losing selected placement");
		// Finds the rebound copy of third by name, because the objects in the list are not assumed
		// to be third itself.
		SchematicPlacement disabled = manager.getAllPlacementsOfSchematic(loaded).stream()
				.filter(p -> p.getName().equals("third")).findFirst().orElseThrow();
		check(!disabled.isEnabled() && !disabled.isRenderingEnabled() && disabled.isLocked() &&
				disabled.ignoreEntities() && disabled.getBoxesBBColor().equals(third.getBoxesBBColor()) &&
				disabled.isCoordinateLocked(PositionUtils.CoordinateType.X) &&
				!disabled.getRelativeSubRegionPlacement("test").isRenderingEnabled(),
				"disabled/hidden placements retain locks, entity flag, color and subregion visibility");
	}
}
