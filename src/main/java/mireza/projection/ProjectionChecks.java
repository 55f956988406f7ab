/*
 * Runs an in-game acceptance sequence, but only when a marker file exists in the game directory. A
 * client tick callback creates a fresh creative world from the title screen, then runs one
 * numbered stage per batch of ticks. The first stage builds a schematic fixture and asserts
 * ProjectionData's analysis and position mapping. Later stages drive DetailsScreen,
 * ProjectionClient's world marker and the replacement screens through real mouse events, and take
 * screenshots along the way. The static fields carry the placement, material list, screen and
 * report between stages, so each stage relies on the earlier ones having run; the run ends by
 * writing a pass or fail file and stopping the client.
 */
package mireza.projection;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.gui.GuiMaterialList;
import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListPlacement;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.container.LitematicaBlockStateContainer;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SubRegionPlacement;
import fi.dy.masa.litematica.selection.AreaSelection;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data.tag.ListData;
import fi.dy.masa.malilib.util.data.tag.converter.DataConverterNbt;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.lwjgl.glfw.GLFW;

public final class ProjectionChecks {
    /**
     * Index of the next stage to run. It is incremented only when a stage body finishes without
     * returning early, so a stage that is still waiting runs again on a later tick.
     */
    static int stage;
    /**
     * Ticks since the last completed stage; a stage runs only once this reaches 30. An early
     * return from a stage does not reset it, so a waiting stage is retried on every following
     * tick.
     */
    static int ticks;
    /**
     * Set once world creation has been requested, so the title-screen branch fires a single time.
     */
    static boolean started;
    /**
     * Once true, the tick callback does nothing; it is set on both success and failure.
     */
    static boolean finished;
    /**
     * nanoTime taken at registration; the run fails once 240 seconds have passed since then.
     */
    static long start;
    /**
     * Passing check messages in order; written to the pass file, or after the error text in the
     * fail file.
     */
    static final List<String> report = new ArrayList<>();
    static SchematicPlacement placement;
    static MaterialListBase material;
    static DetailsScreen details;
    /**
     * Serialized schematic data captured right after the placement is created; fixture compares it
     * at the end to show that analysis and the transform sweep left the schematic unchanged.
     */
    static String before;

    /**
     * A false condition throws AssertionError, which the tick handler's catch turns into a fail
     * file; only passing checks are recorded.
     */
    static void check(boolean value, String message) {
        if (!value) throw new AssertionError(message);
        report.add("PASS " + message);
    }

    /**
     * Encodes the stack with the vanilla item codec using the loaded level's registries, converts
     * the NBT compound to malilib data and adds the Slot byte. It needs client.level to be set,
     * and getOrThrow throws if encoding fails.
     */
    static CompoundData encoded(ItemStack stack, int slot) {
        Minecraft client = Minecraft.getInstance();
        Tag tag = ItemStack.CODEC.encodeStart(client.level.registryAccess()
                .createSerializationContext(NbtOps.INSTANCE), stack).getOrThrow();
        return DataConverterNbt.fromVanillaCompound((CompoundTag) tag).putByte("Slot", (byte) slot);
    }

    /**
     * Builds an Items list in which each stack's slot is its array index, e.g. three stacks get
     * slots 0, 1 and 2.
     */
    static CompoundData contents(ItemStack... stacks) {
        ListData list = new ListData();
        for (int i = 0; i < stacks.length; i++) list.add(encoded(stacks[i], i));
        return new CompoundData().put("Items", list);
    }

    /**
     * Builds a one-region schematic with a chest, a hopper, a barrel and nine composters, places
     * it, runs the analysis to completion and asserts its results. It then sweeps the transforms
     * and checks that position mapping stays inside the region box.
     */
    static void fixture() {
        AreaSelection selection = new AreaSelection();
        selection.setExplicitOrigin(BlockPos.ZERO);
        // The corners run from x 5 down to 1, y 2 to 4 and z 3 to 8, a 5×3×6 region; the sweep
        // below visits each of those local positions.
        selection.addSubRegionBox(new Box(new BlockPos(5, 2, 3), new BlockPos(1, 4, 8), "主区域"), true);
        LitematicaSchematic schematic = LitematicaSchematic.createEmptySchematic(selection, "月月投影扩展测试");
        LitematicaBlockStateContainer blocks = schematic.getSubRegionContainer("主区域");
        Map<BlockPos, CompoundData> entities = schematic.getBlockEntityMapForRegion("主区域");

        // A custom-named stone stack must stay apart from plain stone, and the shulker box carries
        // 32 redstone as nested contents. That gives four distinct stacks: plain stone, named
        // stone, the shulker box and redstone.
        ItemStack named = new ItemStack(Items.STONE, 3);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("测试过滤物品"));
        ItemStack shulker = new ItemStack(Items.SHULKER_BOX);
        shulker.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.REDSTONE, 32))));

        blocks.set(0, 0, 0, Blocks.CHEST.defaultBlockState());
        ChestBlockEntity chest = new ChestBlockEntity(BlockPos.ZERO, Blocks.CHEST.defaultBlockState());
        chest.setItem(0, new ItemStack(Items.STONE, 64));
        chest.setItem(1, named);
        chest.setItem(2, shulker);
        // The chest is saved with full metadata and stored under the local position where its
        // block was set.
        entities.put(new BlockPos(0, 0, 0), DataConverterNbt.fromVanillaCompound(chest.saveWithFullMetadata(
                Minecraft.getInstance().level.registryAccess())));

        blocks.set(1, 0, 0, Blocks.HOPPER.defaultBlockState());
        HopperBlockEntity hopper = new HopperBlockEntity(new BlockPos(1, 0, 0), Blocks.HOPPER.defaultBlockState());
        hopper.setItem(0, new ItemStack(Items.STONE, 5));
        entities.put(new BlockPos(1, 0, 0), DataConverterNbt.fromVanillaCompound(hopper.saveWithFullMetadata(
                Minecraft.getInstance().level.registryAccess())));

        // The barrel intentionally has no block entity data.
        blocks.set(2, 0, 0, Blocks.BARREL.defaultBlockState());
        // Composter levels 0 to 8 fill row y=1: x is level % 5 and z is level / 5, so level 7 sits
        // at (2, 1, 1). With the three containers this makes 12 targets.
        for (int level = 0; level <= 8; level++) {
            blocks.set(level % 5, 1, level / 5, Blocks.COMPOSTER.defaultBlockState().setValue(ComposterBlock.LEVEL, level));
        }

        placement = SchematicPlacement.createFor(schematic, new BlockPos(50, 80, -30), "月月投影扩展测试", true, true);
        DataManager.getSchematicPlacementManager().addSchematicPlacement(placement, false);
        material = new MaterialListPlacement(placement, false);
        before = schematic.writeToData().toString();

        ProjectionData data = new ProjectionData(material);
        // Analysis is advanced by explicit tick calls, capped at 2000, so a stalled scan fails the
        // following check instead of hanging.
        for (int i = 0; i < 2000 && !data.finished(); i++) data.tick();
        check(data.finished() && data.error.isEmpty(), "time sliced schematic analysis completes");
        check(data.targets.size() == 12, "three containers and all nine composter levels");
        check(data.needs().size() == 4, "component-sensitive stacks and nested shulker contents");
        check(data.needs().stream().anyMatch(need -> need.key().stack.is(Items.STONE)
                && !need.key().stack.has(DataComponents.CUSTOM_NAME) && need.count() == 69 && need.containers() == 2),
                "stone counts 64+5 in two containers");
        check(data.needs().stream().anyMatch(need -> need.key().stack.is(Items.REDSTONE) && need.count() == 32),
                "nested 32 redstone included");
        check(data.targets.stream().anyMatch(target -> target.state().is(Blocks.BARREL) && !target.note().isEmpty()),
                "missing NBT is unknown, never claimed empty");
        check(ProjectionData.matches(new ItemStack(Items.STONE), "stone")
                && ProjectionData.matches(new ItemStack(Items.STONE), "石头")
                && !ProjectionData.matches(new ItemStack(Items.STONE), "红石"), "English and Chinese search filters");

        material.setMultiplier(3);
        // Plain stone totals 64 + 5 = 69, and 69 × 3 = 207. The multiplier is reset to 1
        // afterwards so later counts are unscaled.
        check(data.needs().stream().anyMatch(need -> need.count() == 207), "material multiplier scales quantities");
        material.setMultiplier(1);
        // Targets with a level below zero are excluded, so only the composters count toward the
        // nine distinct levels.
        check(data.targets.stream().filter(target -> target.level() >= 0).map(ProjectionData.Target::level)
                .distinct().count() == 9, "all saved composter levels 0 through 8");

        // Tries every combination of placement and sub-region mirror and rotation. For each one it
        // maps all 5×3×6 local positions and asserts that each lands inside the region's
        // transformed bounding box.
        for (Mirror mirror : Mirror.values()) {
            for (Rotation rotation : Rotation.values()) {
                placement.setMirror(mirror, null);
                placement.setRotation(rotation, null);
                for (Mirror subMirror : Mirror.values()) {
                    for (Rotation subRotation : Rotation.values()) {
                        placement.setSubRegionMirror("主区域", subMirror, null);
                        placement.setSubRegionRotation("主区域", subRotation, null);
                        Box box = placement.getSubRegionBoxes(SubRegionPlacement.RequiredEnabled.ANY).get("主区域");
                        BoundingBox bb = box.toVanilla();
                        var sub = placement.getRelativeSubRegionPlacement("主区域");
                        for (int x = 0; x < 5; x++) for (int y = 0; y < 3; y++) for (int z = 0; z < 6; z++) {
                        check(bb.isInside(ProjectionData.worldPosition(new BlockPos(x, y, z),
                                    schematic.getAreaSize("主区域"), placement, sub)),
                                    "rotated mirrored negative-size region position " + mirror + "/" + rotation
                                    + "/" + subMirror + "/" + subRotation + "/" + x + "," + y + "," + z);
                        }
                    }
                }
            }
        }
        // Resets all transforms so later stages, including the marker offset check, work with an
        // untransformed placement.
        placement.setMirror(Mirror.NONE, null);
        placement.setRotation(Rotation.NONE, null);
        placement.setSubRegionMirror("主区域", Mirror.NONE, null);
        placement.setSubRegionRotation("主区域", Rotation.NONE, null);
        check(before.equals(schematic.writeToData().toString()), "analysis leaves complete source schematic unchanged");
    }

    // Sends a move, press and release through the real mouse handler at GUI-scaled coordinates.
    static void click(Minecraft client, double x, double y) {
        // Coordinates are in GUI units; multiplying by the GUI scale gives the window pixels the
        // mouse handler expects. The button is the right button with no modifiers.
        double scale = client.getWindow().getGuiScale();
        client.mouseHandler.onMove(client.getWindow().handle(), x * scale, y * scale, 0, 0);
        MouseButtonInfo button = new MouseButtonInfo(GLFW.GLFW_MOUSE_BUTTON_RIGHT, 0);
        client.mouseHandler.onButton(client.getWindow().handle(), button, GLFW.GLFW_PRESS);
        client.mouseHandler.onButton(client.getWindow().handle(), button, GLFW.GLFW_RELEASE);
    }

    /**
     * Called from ProjectionClient.onInitializeClient. Without enable-projection-checks.txt in the
     * game directory, no tick callback is registered at all.
     */
    public static void initialize() {
        Minecraft mc = Minecraft.getInstance();
        if (!Files.exists(mc.gameDirectory.toPath().resolve("enable-projection-checks.txt"))) return;
        start = System.nanoTime();
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (finished) return;
            try {
                // 240_000_000_000 ns is 240 seconds.
                if (System.nanoTime() - start > 240_000_000_000L) throw new AssertionError("acceptance timeout");
                if (!started && client.gui.screen() instanceof TitleScreen) {
                    started = true;
                    String name = "ProjectionExtensionTest";
                    client.createWorldOpenFlows().createFreshLevel(name,
                            new LevelSettings(name, GameType.CREATIVE, new LevelSettings.DifficultySettings(Difficulty.PEACEFUL, false, false),
                                    true, WorldDataConfiguration.DEFAULT), new WorldOptions(20261014L, false, false),
                            WorldPresets::createNormalWorldDimensions, client.gui.screen());
                }
                // Each stage waits for a player and for 30 ticks since the previous stage.
                if (client.player == null || ++ticks < 30) return;
                if (stage == 0) {
                    fixture();
                    // Opens the material list for the fixture so stage 1 can click the extension's
                    // entry point.
                    client.gui.setScreen(new GuiMaterialList(material));
                }
                if (stage == 1) {
                    // 40 units from the left and 50 above the bottom is where the material list is
                    // expected to show the extension button.
                    click(client, 40, client.getWindow().getGuiScaledHeight() - 50);
                    check(client.gui.screen() instanceof DetailsScreen,
                            "real mouse opens extension from material list");
                    details = (DetailsScreen) client.gui.screen();
                }
                if (stage == 2) {
                    // The screen's own scan is time-sliced, so this stage repeats until the scan
                    // has finished.
                    if (!details.data.finished()) return;
                    check(details.data.targets.size() == 12, "GUI scan has all targets");
                    Screenshot.grab(client, false);
                }
                if (stage == 3) {
                    // With the search set, the first click at (60, 112) filters positions (mode
                    // 1), and a second click at the same point opens the container's slots (mode
                    // 3).
                    details.search.setValue("stone");
                    click(client, 60, 112);
                    check(details.mode == 1 && details.filter != null,
                            "real item click filters containing positions");
                    click(client, 60, 112);
                    check(details.mode == 3 && details.selected != null,
                            "real container click opens slots");
                }
                if (stage == 4) {
                    // Clicks 10 units inside the locate button's top-left corner; this should
                    // close the screen and set the tracked target.
                    click(client, details.locate.getX() + 10, details.locate.getY() + 10);
                    check(client.gui.screen() == null && ProjectionClient.trackedPosition() != null,
                            "real locate click enables world marker");
                }
                if (stage == 5) {
                    Screenshot.grab(client, false);
                    BlockPos old = ProjectionClient.trackedPosition();
                    // trackedPosition recomputes from the placement on every call, so moving the
                    // origin 10 blocks on x moves the marker by the same offset.
                    placement.setOrigin(placement.getOrigin().offset(10, 0, 0), null);
                    check(ProjectionClient.trackedPosition().equals(old.offset(10, 0, 0)),
                            "marker follows placement movement");
                    client.gui.setScreen(details);
                    details.mode = 2;
                    details.filter = null;
                    details.search.setValue("");
                    // GUI scale 3 gives the smaller layout that stage 6 checks, which needs a
                    // scaled width of at least 320.
                    client.options.guiScale().set(3);
                    client.resizeGui();
                }
                if (stage == 6) {
                    check(details.mode == 2 && details.data.targets.stream()
                            .filter(target -> target.level() >= 0).count() == 9,
                            "small GUI composter tab retains nine levels");
                    check(client.getWindow().getGuiScaledWidth() >= 320,
                            "small GUI scale layout exercised");
                    Screenshot.grab(client, false);
                }
                if (stage == 7) {
                    client.gui.setScreen(details);
                    details.mode = 3;
                    details.search.setValue("");
                }
                if (stage == 8) Screenshot.grab(client, false);
                if (stage == 9) {
                    // Once the placement is gone from the manager, trackedPosition clears the
                    // target and returns null.
                    DataManager.getSchematicPlacementManager().removeSchematicPlacement(placement);
                    check(ProjectionClient.trackedPosition() == null, "marker clears when placement removed");
                    client.options.guiScale().set(2);
                    client.resizeGui();
                    // Restores GUI scale 2 before handing over to the replacement checks.
                    ReplacementChecks.fixture(client);
                }
                if (stage == 10) ReplacementChecks.clickSwap(client);
                if (stage == 11) {
                    Screenshot.grab(client, false);
                    ReplacementChecks.click(client, Blocks.GLASS.getName().getString());
                }
                if (stage == 12) {
                    ReplacementChecks.staged(client);
                    Screenshot.grab(client, false);
                }
                if (stage == 13) {
                    // The x position follows the button layout. For example, a scaled width of 480
                    // gives min(158, 448 / 3 = 149) + 30 = 179, and a width of 640 gives 158 + 30
                    // = 188.
                    click(client, Math.min(158, (client.getWindow().getGuiScaledWidth() - 32) / 3) + 30,
                            client.getWindow().getGuiScaledHeight() - 50);
                    check(client.gui.screen() instanceof ReplacementSaveScreen,
                            "real save-new button opens save dialog");
                }
                if (stage == 14) {
                    ReplacementChecks.click(client, "保存新投影");
                    ReplacementChecks.busyResize(client);
                }
                if (stage == 15) {
                    // Waits until the save dialog has closed before verifying the saved schematic.
                    if (client.gui.screen() instanceof ReplacementSaveScreen) return;
                    ReplacementChecks.verifySaved(client);
                    // Expects the screen returned to after saving to be the material list; any
                    // other screen makes the cast throw and fail the run.
                    client.gui.setScreen(new ReplacementScreen(
                            (GuiMaterialList) client.gui.screen(), Blocks.MOSSY_COBBLESTONE));
                }
                if (stage == 16) {
                    Screenshot.grab(client, false);
                    client.options.guiScale().set(3);
                    client.resizeGui();
                    client.gui.setScreen(new ReplacementScreen(
                            new GuiMaterialList(material), Blocks.GLASS));
                }
                if (stage == 17) {
                    Screenshot.grab(client, false);
                    VegetationReplacementChecks.warningLayout(client);
                }
                if (stage == 18) {
                    Screenshot.grab(client, false);
                    client.gui.setScreen(new ReplacementScreen(
                            new GuiMaterialList(material), Blocks.TUBE_CORAL_FAN));
                }
                if (stage == 19) {
                    Screenshot.grab(client, false);
                    ReplacementChecks.click(client, Blocks.DEAD_BRAIN_CORAL_FAN.getName().getString());
                    check(ReplacementSession.get(material).target(new ItemStack(Blocks.TUBE_CORAL_FAN))
                            == Blocks.DEAD_BRAIN_CORAL_FAN, "coral picker click stages dead fan");
                    client.gui.setScreen(new ReplacementScreen(
                            new GuiMaterialList(material), Blocks.OAK_LEAVES));
                }
                if (stage == 20) {
                    Screenshot.grab(client, false);
                    ReplacementChecks.click(client, Blocks.ACACIA_LEAVES.getName().getString());
                    check(ReplacementSession.get(material).target(new ItemStack(Blocks.OAK_LEAVES))
                            == Blocks.ACACIA_LEAVES, "leaf picker click stages target leaves");
                    // The pass file is written before the client stops, and only after all twenty
                    // stages have run.
                    Files.write(client.gameDirectory.toPath().resolve("projection-checks-pass.txt"), report);
                    finished = true;
                    client.stop();
                }
                // Reached only when the stage body did not return, which moves the run to the next
                // stage and restarts the 30-tick wait.
                stage++;
                ticks = 0;
            } catch (Throwable e) {
                e.printStackTrace();
                try {
                    Files.writeString(client.gameDirectory.toPath().resolve("projection-checks-fail.txt"),
                            e + "\n" + String.join("\n", report));
                } catch (Exception ignored) {
                }
                finished = true;
                client.stop();
            }
        });
    }
}
