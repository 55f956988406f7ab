/*
 * Runs an in-game acceptance check of complete material lists. On each client tick it steps a
 * phase machine that creates a fresh creative world and builds a schematic with one region near
 * the origin and one in a distant, unloaded chunk. It then checks the counts the material lists
 * report. World edits and teleports run on the integrated server thread and signal back through
 * the shared setup future, which the tick loop polls before it advances. Each passing check adds a
 * row, and any throwable ends the run; finish writes the rows to a text file and stops the client.
 */
package mireza.projection;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.gui.GuiMaterialList;
import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListEntry;
import fi.dy.masa.litematica.materials.MaterialListPlacement;
import fi.dy.masa.litematica.materials.MaterialListSchematic;
import fi.dy.masa.litematica.scheduler.TaskScheduler;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.container.LitematicaBlockStateContainer;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.selection.AreaSelection;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.litematica.util.BlockInfoListType;
import fi.dy.masa.malilib.util.LayerMode;
import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.position.LayerRange;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.AccessibilityOnboardingScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.profiling.InactiveProfiler;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.minecraft.world.phys.Vec3;

import mireza.projection.mixin.PlacementListAccessor;

public final class CompleteMaterialsChecks implements ClientModInitializer
{
    /**
     * Report lines, in order: one "PASS label" per passed check, any METRIC lines, and a final
     * RESULT line.
     */
    private final List<String> rows = new ArrayList<>();
    /**
     * Set once world creation is requested, so the title screen doesn't start a second world on
     * later ticks.
     */
    private boolean opened;
    /**
     * Once true, the tick handler returns at once, so nothing runs after finish.
     */
    private boolean done;
    private int phase;
    /**
     * Ticks since the last phase change. Every transition resets it, so each delay and the timeout
     * are counted per phase, not over the whole run.
     */
    private int ticks;
    /**
     * Completed on the server thread after each batch of block edits and teleports. Phases 1, 4
     * and 6 wait until it is done and then join it, so a server-side exception surfaces on the
     * client thread.
     */
    private CompletableFuture<Void> setup;

    private SchematicPlacement placement;
    private MaterialListPlacement list;
    /**
     * Serialized form of the schematic, compared later to show that list building leaves the
     * source data unchanged.
     */
    private String original;

    /**
     * A failure throws AssertionError carrying the label. The tick handler catches it and passes
     * it to finish, so the first failed check ends the run with a FAIL result.
     */
    private void check(boolean ok, String label)
    {
        if (!ok)
        {
            throw new AssertionError(label);
        }

        this.rows.add("PASS " + label);
    }

    @Override
    public void onInitializeClient()
    {
        // Every end-of-tick call is routed through tick, and any throwable, including a failed
        // check, becomes the run's final result.
        ClientTickEvents.END_CLIENT_TICK.register(c ->
        {
            if (this.done)
            {
                return;
            }
            try
            {
                this.tick(c);
            }
            catch (Throwable e)
            {
                this.finish(c, e);
            }
        });
    }

    private void tick(Minecraft c) throws Exception
    {
        // Skips the first-launch accessibility screen so the title screen branch below can be
        // reached.
        if (c.gui.screen() instanceof AccessibilityOnboardingScreen)
        {
            c.gui.setScreen(new TitleScreen());
            return;
        }

        if (!this.opened && c.gui.screen() instanceof TitleScreen)
        {
            this.opened = true;

            LevelSettings settings = new LevelSettings("CompleteMaterialsAcceptance",
                GameType.CREATIVE,
                new LevelSettings.DifficultySettings(Difficulty.PEACEFUL, false, false),
                true,
                WorldDataConfiguration.DEFAULT);

            // Fixed seed and test dimensions keep the world the same on every run; the current
            // screen is passed as the screen to return to.
            c.createWorldOpenFlows().createFreshLevel(
                "CompleteMaterialsAcceptance",
                settings,
                new WorldOptions(20261021L, false, false),
                WorldPresets::createTestWorldDimensions,
                c.gui.screen());
            return;
        }

        // World creation and joining take several ticks; the phases start only once a player and a
        // client level exist.
        if (c.player == null || c.level == null)
        {
            return;
        }

        this.ticks++;

        // Because ticks resets on each phase change, this allows 1200 ticks per phase, and the
        // message names the phase that stalled.
        if (this.ticks > 1_200)
        {
            throw new AssertionError("timeout " + this.phase);
        }

        if (this.phase == 0 && this.ticks > 60)
        {
            this.setup = new CompletableFuture<>();
            // Block edits must happen on the server thread, so they are queued with execute, and
            // the future lets later ticks poll without blocking the client.
            c.getSingleplayerServer().execute(() ->
            {
                try
                {
                    ServerLevel w = c.getSingleplayerServer().overworld();

                    // A stone floor under the teleport target (0.5, 200, 5.5), at x -4..4, y 199,
                    // z 3..8.
                    for (BlockPos p : BlockPos.betweenClosed(-4, 199, 3, 4, 199, 8))
                    {
                        w.setBlockAndUpdate(p, Blocks.STONE.defaultBlockState());
                    }

                    // The near region expects stone at both (0,200,0) and (1,200,0). Dirt at x 1
                    // gives one matching and one mismatched block.
                    w.setBlockAndUpdate(new BlockPos(0, 200, 0), Blocks.STONE.defaultBlockState());
                    w.setBlockAndUpdate(new BlockPos(1, 200, 0), Blocks.DIRT.defaultBlockState());

                    c.getSingleplayerServer().getPlayerList()
                        .getPlayer(c.player.getUUID())
                        .connection
                        .teleport(0.5, 200.0, 5.5, 180.0F, 15.0F);

                    this.setup.complete(null);
                }
                catch (Throwable e)
                {
                    this.setup.completeExceptionally(e);
                }
            });

            this.phase = 1;
            this.ticks = 0;
        }
        else if (this.phase == 1 && this.ticks > 50 && this.setup.isDone())
        {
            this.setup.join();
            this.fixture();

            // The far region starts at (2048, 200, -4096), which is chunk (2048>>4, -4096>>4) =
            // (128, -256). This confirms the run starts with that chunk unloaded.
            this.check(!c.level.getChunkSource().hasChunk(128, -256), "distant real chunk initially unloaded");
            // Goes through the list's own recreate call rather than run(), so the check covers the
            // normal scheduling path.
            this.list.reCreateMaterialList();
            this.check(
                TaskScheduler.getInstanceClient().hasTask(CompleteMaterialTask.class),
                "real recreate button route schedules complete material task");

            this.phase = 2;
            this.ticks = 0;
        }
        else if (this.phase == 2 &&
            this.ticks > 15 &&
            !TaskScheduler.getInstanceClient().hasTask(CompleteMaterialTask.class))
        {
            this.verifyCounts(c);
            // Opens the material list screen, which phase 3 captures in a screenshot.
            c.gui.setScreen(new GuiMaterialList(this.list));

            this.phase = 3;
            this.ticks = 0;
        }
        else if (this.phase == 3 && this.ticks > 20)
        {
            Screenshot.grab(c, false);
            this.move(c, true);
            this.phase = 4;
            this.ticks = 0;
        }
        else if (this.phase == 4 &&
            this.ticks > 80 &&
            this.setup.isDone() &&
            !c.level.getChunkSource().hasChunk(0, 0))
        {
            this.setup.join();
            this.list.reCreateMaterialList();
            this.phase = 5;
            this.ticks = 0;
        }
        else if (this.phase == 5 &&
            this.ticks > 20 &&
            !TaskScheduler.getInstanceClient().hasTask(CompleteMaterialTask.class))
        {
            // While away, the server changed (1,200,0) to stone. The unchanged counts (4 missing,
            // 1 mismatched) show the last known results for unloaded chunks are kept.
            this.check(
                this.entry(this.list, Items.STONE).getCountTotal() == 5 &&
                    this.entry(this.list, Items.STONE).getCountMissing() == 4 &&
                    this.entry(this.list, Items.STONE).getCountMismatched() == 1,
                "unloaded chunks preserve their last verified missing and mismatched counts");
            Screenshot.grab(c, false);
            // Returns to the start. No recreate is called after this, so any change to the counts
            // must come from the chunk reloading.
            this.move(c, false);
            this.phase = 6;
            this.ticks = 0;
        }
        else if (this.phase == 6 &&
            this.ticks > 80 &&
            this.setup.isDone() &&
            !TaskScheduler.getInstanceClient().hasTask(CompleteMaterialTask.class))
        {
            this.setup.join();
            // After reload, both near blocks match, so only the 3 far stones stay missing and
            // nothing is mismatched.
            this.check(
                this.entry(this.list, Items.STONE).getCountMissing() == 3 &&
                    this.entry(this.list, Items.STONE).getCountMismatched() == 0,
                "chunk reload automatically refreshes changed construction without manual refresh");
            this.extraChecks(c);
            this.finish(c, null);
        }
    }

    private void fixture() throws Exception
    {
        // Two regions, each 8×2×2: "near" at the origin, and "far" in chunk (128, -256), which the
        // player never visits.
        AreaSelection selection = new AreaSelection();
        selection.setExplicitOrigin(BlockPos.ZERO);
        selection.addSubRegionBox(
            new Box(new BlockPos(0, 200, 0), new BlockPos(7, 201, 1), "near"), true);
        selection.addSubRegionBox(
            new Box(new BlockPos(2048, 200, -4096), new BlockPos(2055, 201, -4095), "far"), true);

        LitematicaSchematic schematic =
            LitematicaSchematic.createEmptySchematic(selection, "完整材料测试");

        // Region-relative coordinates, so (0,0,0) and (1,0,0) are world (0,200,0) and (1,200,0)
        // under the zero placement origin. These are the blocks that phase 0 sets to stone and
        // dirt.
        LitematicaBlockStateContainer near = schematic.getSubRegionContainer("near");
        near.set(0, 0, 0, Blocks.STONE.defaultBlockState());
        near.set(1, 0, 0, Blocks.STONE.defaultBlockState());

        LitematicaBlockStateContainer far = schematic.getSubRegionContainer("far");

        // Three far stones plus two near ones give the expected stone total of 5.
        for (int x = 0; x < 3; x++)
        {
            far.set(x, 0, 0, Blocks.STONE.defaultBlockState());
        }

        far.set(3, 0, 0, Blocks.REDSTONE_WIRE.defaultBlockState());
        // The second wire sits at region y 1, which is world y 201. The render-layer check later
        // selects only this block.
        far.set(4, 1, 0, Blocks.REDSTONE_WIRE.defaultBlockState());
        // The double slab is expected to count as 2 cobblestone slab items.
        far.set(5, 0, 0, Blocks.COBBLESTONE_SLAB.defaultBlockState()
            .setValue(SlabBlock.TYPE, SlabType.DOUBLE));
        far.set(6, 0, 0, Blocks.BARREL.defaultBlockState());

        // Block-entity data for the barrel, holding 64 stone. verifyCounts expects the container
        // analysis to report exactly this need.
        schematic.getBlockEntityMapForRegion("far").put(
            new BlockPos(6, 0, 0),
            ProjectionChecks.contents(new ItemStack(Items.STONE, 64)));

        Vec3 entityPos = new Vec3(7.5, 0.0, 1.5);
        CompoundData entityTag = new CompoundData()
            .putString("id", "minecraft:armor_stand");
        entityTag.putCodec("Pos", Vec3.CODEC, entityPos);

        // The schematic has no public way to add entities, so the map is filled directly
        Field entityMap = LitematicaSchematic.class.getDeclaredField("entities");
        // Lifts Java's access check so get can read the field. The entity list is wrapped in an
        // ArrayList because List.of returns an immutable list.
        entityMap.setAccessible(true);
        ((Map<String, List<LitematicaSchematic.EntityInfo>>) entityMap.get(schematic))
            .put("far", new ArrayList<>(List.of(
                new LitematicaSchematic.EntityInfo(entityPos, entityTag))));

        this.placement = SchematicPlacement.createFor(
            schematic, BlockPos.ZERO, "完整材料测试", true, true);
        DataManager.getSchematicPlacementManager().addSchematicPlacement(this.placement, false);
        this.list = new MaterialListPlacement(this.placement, false);
        // Taken after the placement and list are built, so it is the baseline for both later
        // equality checks.
        this.original = schematic.writeToData().toString();
    }

    // Moving away also changes a built block near the origin, so the later reload has something new to report
    private void move(Minecraft c, boolean away)
    {
        // Replaces the future for this move; phases 4 and 6 wait on the new one.
        this.setup = new CompletableFuture<>();
        c.getSingleplayerServer().execute(() ->
        {
            try
            {
                IntegratedServer server = c.getSingleplayerServer();
                ServerLevel w = server.overworld();

                if (away)
                {
                    // Changed only on the way out, so the near chunk holds a different block when
                    // it unloads than when it reloads.
                    w.setBlockAndUpdate(new BlockPos(1, 200, 0), Blocks.STONE.defaultBlockState());

                    // A stone floor under the far teleport target (-4096.5, 200, 4096.5). The
                    // return trip lands on the floor laid in phase 0.
                    for (BlockPos p : BlockPos.betweenClosed(-4098, 199, 4095, -4094, 199, 4099))
                    {
                        w.setBlockAndUpdate(p, Blocks.STONE.defaultBlockState());
                    }
                }

                // The yaw and pitch match those of the phase 0 teleport.
                server.getPlayerList()
                    .getPlayer(c.player.getUUID())
                    .connection
                    .teleport(away ? -4096.5 : 0.5, 200.0, away ? 4096.5 : 5.5, 180.0F, 15.0F);

                this.setup.complete(null);
            }
            catch (Throwable e)
            {
                this.setup.completeExceptionally(e);
            }
        });
    }

    private MaterialListEntry entry(MaterialListBase material, Item item)
    {
        // Uses the first entry whose stack is the item. An absent item throws AssertionError,
        // which fails the run like a failed check.
        return material.getMaterialsAll().stream()
            .filter(e -> e.getStack().is(item))
            .findFirst()
            .orElseThrow(() -> new AssertionError("missing " + item));
    }

    private void verifyCounts(Minecraft c)
    {
        MaterialListEntry stone = this.entry(this.list, Items.STONE);
        this.check(stone.getCountTotal() == 5, "loaded plus unloaded stone totals are complete");
        // Missing counts 3 pending far stones plus the mismatched dirt position. Mismatched is
        // that single dirt block.
        this.check(stone.getCountMissing() == 4 && stone.getCountMismatched() == 1,
            "known matching and mismatched blocks retained; unknown blocks pending");
        this.check(this.entry(this.list, Items.REDSTONE).getCountTotal() == 2,
            "unloaded redstone included");
        this.check(this.entry(this.list, Items.COBBLESTONE_SLAB).getCountTotal() == 2,
            "double slab costs two items");
        this.check(this.entry(this.list, Items.BARREL).getCountTotal() == 1,
            "unloaded container block included");
        this.check(this.entry(this.list, Items.ARMOR_STAND).getCountTotal() == 1,
            "unloaded schematic entity material included");
        this.check(!c.level.getChunkSource().hasChunk(128, -256),
            "statistics never load distant real chunk");

        // Container analysis is advanced by hand, up to 2000 steps, and must report finished
        // within that bound.
        ProjectionData details = new ProjectionData(this.list);

        for (int i = 0; i < 2_000 && !details.finished(); i++)
        {
            details.tick();
        }

        // The 64 stone expected here is the barrel content set in fixture.
        this.check(details.finished() && details.needs().stream().anyMatch(n ->
                n.key().stack.is(Items.STONE) && n.count() == 64L),
            "unloaded container content analysis still works");
    }

    /**
     * Builds the task directly and drives it synchronously, without the scheduler, so each check
     * can read the results straight away.
     */
    private void run(MaterialListPlacement material)
    {
        // The mixin accessor supplies the placement that this material list was built for.
        CompleteMaterialTask task = new CompleteMaterialTask(
            ((PlacementListAccessor) material).mireza$placement(), material);

        int calls = 0;
        // execute returns true once the task is complete; the inactive profiler records nothing.
        // The task may take many calls, up to 20000 here.
        while (!task.execute(InactiveProfiler.INSTANCE))
        {
            if (++calls > 20_000)
            {
                throw new AssertionError("task never finished");
            }
        }

        task.stop();
    }

    private void extraChecks(Minecraft c)
    {
        this.check(this.placement.getSchematic().writeToData().toString().equals(this.original),
            "live cache, unload and automatic reload preserve source NBT");

        LitematicaBlockStateContainer source =
            this.placement.getSchematic().getSubRegionContainer("far");
        // Turning one far stone into gold should move one item from the stone total to a gold
        // total.
        source.set(0, 0, 0, Blocks.GOLD_BLOCK.defaultBlockState());
        this.run(this.list);
        this.check(this.entry(this.list, Items.STONE).getCountTotal() == 4 &&
                this.entry(this.list, Items.GOLD_BLOCK).getCountTotal() == 1,
            "editing an unloaded schematic invalidates old source totals");
        source.set(0, 0, 0, Blocks.STONE.defaultBlockState());
        // The snapshot is retaken after the restore, so the final equality check compares against
        // this restored state.
        this.original = this.placement.getSchematic().writeToData().toString();
        this.run(this.list);
        this.check(this.entry(this.list, Items.STONE).getCountTotal() == 5,
            "restored schematic refreshes complete totals");

        AreaSelection negative = new AreaSelection();
        negative.setExplicitOrigin(BlockPos.ZERO);
        // The corners run from higher to lower coordinates, giving a region 4 blocks wide in x
        // (-15..-12). The four cobblestones fill that width, and the placement origin (20000, 0,
        // -20000) keeps it in unloaded chunks.
        negative.addSubRegionBox(
            new Box(new BlockPos(-12, 200, 8), new BlockPos(-15, 201, 4), "negative"), true);
        LitematicaSchematic negativeSchematic =
            LitematicaSchematic.createEmptySchematic(negative, "负方向测试");
        LitematicaBlockStateContainer nb =
            negativeSchematic.getSubRegionContainer("negative");

        for (int x = 0; x < 4; x++)
        {
            nb.set(x, 0, 0, Blocks.COBBLESTONE.defaultBlockState());
        }

        SchematicPlacement np = SchematicPlacement.createFor(
            negativeSchematic, new BlockPos(20000, 0, -20000), "negative", true, true);
        MaterialListPlacement nl = new MaterialListPlacement(np, false);
        this.run(nl);
        this.check(this.entry(nl, Items.COBBLESTONE).getCountTotal() == 4,
            "negative-size unloaded subregion included");

        AreaSelection large = new AreaSelection();
        large.setExplicitOrigin(BlockPos.ZERO);
        // The box spans 128 × 16 × 128 = 262144 positions, with one stone at the far corner (127,
        // 15, 127). This checks that the whole volume is scanned.
        large.addSubRegionBox(
            new Box(new BlockPos(24000, 160, 24000), new BlockPos(24127, 175, 24127), "large"), true);
        LitematicaSchematic ls = LitematicaSchematic.createEmptySchematic(large, "分帧测试");
        ls.getSubRegionContainer("large").set(127, 15, 127, Blocks.STONE.defaultBlockState());
        SchematicPlacement lp = SchematicPlacement.createFor(
            ls, BlockPos.ZERO, "large", true, true);
        MaterialListPlacement lm = new MaterialListPlacement(lp, false);

        long started = System.nanoTime();
        this.run(lm);
        this.check(this.entry(lm, Items.STONE).getCountTotal() == 1,
            "262144-position unloaded volume scanned correctly");
        // Elapsed wall time of the synchronous run, converted from nanoseconds to milliseconds.
        this.rows.add("METRIC 262144-position scan ms=" +
            ((System.nanoTime() - started) / 1_000_000L));

        // The render layer range is shared global state, and the layer mode is set back to ALL
        // after this check.
        LayerRange range = DataManager.getRenderLayerRange();
        range.setAxis(Direction.Axis.Y);
        // Y 201 holds only the far region's upper redstone wire, so the list should contain
        // exactly one entry, with one item.
        range.setLayerSingle(201);
        range.setLayerMode(LayerMode.SINGLE_LAYER);
        MaterialListPlacement layer = new MaterialListPlacement(this.placement, false);
        layer.setMaterialListType(BlockInfoListType.RENDER_LAYERS);
        this.run(layer);
        this.check(layer.getMaterialsAll().size() == 1 &&
                this.entry(layer, Items.REDSTONE).getCountTotal() == 1,
            "render layer restriction retained for unloaded regions");
        range.setLayerMode(LayerMode.ALL);

        // With the far region disabled, only the two near stones remain.
        this.placement.setSubRegionsEnabledState(false,
            List.of(this.placement.getRelativeSubRegionPlacement("far")), null);
        MaterialListPlacement enabled = new MaterialListPlacement(this.placement, false);
        this.run(enabled);
        this.check(enabled.getMaterialsAll().size() == 1 &&
                this.entry(enabled, Items.STONE).getCountTotal() == 2,
            "disabled subregion excluded");
        this.placement.setSubRegionsEnabledState(true,
            List.of(this.placement.getRelativeSubRegionPlacement("far")), null);

        for (Mirror mirror : Mirror.values())
        {
            for (Rotation rotation : Rotation.values())
            {
                // Origin (6000, 0, 6000) puts both regions in unloaded chunks. For every mirror
                // and rotation pair, all 5 stones should be counted and all 5 reported missing.
                this.placement.setOrigin(new BlockPos(6000, 0, 6000), null);
                this.placement.setMirror(mirror, null);
                this.placement.setRotation(rotation, null);
                MaterialListPlacement transformed = new MaterialListPlacement(this.placement, false);
                this.run(transformed);
                this.check(this.entry(transformed, Items.STONE).getCountTotal() == 5 &&
                        this.entry(transformed, Items.STONE).getCountMissing() == 5,
                    "distant material totals survive " + mirror + " " + rotation);
            }
        }

        this.check(this.placement.getSchematic().writeToData().toString().equals(this.original),
            "schematic blocks, NBT and container data unchanged");

        // Builds a list from the schematic alone, with no placement, and it should still total 5
        // stones.
        MaterialListSchematic file = new MaterialListSchematic(
            this.placement.getSchematic(), true);
        this.check(this.entry(file, Items.STONE).getCountTotal() == 5,
            "file-only material lists still work");

        DataManager.getSchematicPlacementManager().removeSchematicPlacement(this.placement);
    }

    private void finish(Minecraft c, Throwable error)
    {
        // Set first, so later ticks skip all work even if writing the report throws below.
        this.done = true;
        this.rows.add(error == null ? "RESULT: PASS" : "RESULT: FAIL " + error);

        try
        {
            // One report line per row, in the game directory.
            Files.write(c.gameDirectory.toPath().resolve("complete-materials-checks.txt"), this.rows);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }

        if (error != null)
        {
            error.printStackTrace();
        }

        // Stops the client whether the run passed or failed.
        c.stop();
    }
}
