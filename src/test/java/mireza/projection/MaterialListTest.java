/*
 * Checks the material list screen opened by the materials console line, reading each row's total,
 * missing and available counts from the frame. It covers regions out of view, chunks already
 * verified, items in a carried ender chest including shulker boxes inside it, and the malilib
 * ender cache. It also checks the list's layout and the buttons that open DetailsScreen and the
 * save or replace dialog. mat and schematic build fixtures with LitematicaSchematic, and save
 * writes them into the client's schematics folder so load can find them.
 */
package mireza.projection;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.selection.AreaSelection;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.malilib.registry.Registry;
import fi.dy.masa.malilib.util.data_syncer.EntityDataChestTracker;
import fi.dy.masa.malilib.util.nbt.NbtInventory;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class MaterialListTest {
    @Test
    void countsUnloadedRegionsKeepsVerifiedChunksAndRescansOnReturn() throws Exception {
        mat();
        // Of the four stone, 0 64 2 is right and 1 64 2 holds dirt, while 3000 64 3000 is set but
        // far from the player.
        Client.run("setblock 0 64 2 stone", "setblock 1 64 2 dirt", "setblock 3000 64 3000 stone", "materials", "tick 5");
        assertEquals("4 3 0", row("石头")); // one near stone wrong; the far two unseen, built or not
        assertEquals(1, DataManager.getMaterialList().getMaterialsAll().stream()
                .filter(e -> e.getStack().is(Items.STONE)).findFirst().orElseThrow().getCountMismatched());
        // The double slab needs two stone slabs near, and the far region has none, so both are
        // counted as missing.
        assertEquals("2 2 0", row("石台阶"));
        // One wire near and one far, and neither is placed.
        assertEquals("2 2 0", row("红石粉"));
        Client.run("tp 1500 64 1500", "click 600 20", "tick 5"); // Refresh with both regions out of view
        // Counts stay at 4 3 0 after a refresh with neither region in view, so the stone already
        // checked as right is still counted.
        assertEquals("4 3 0", row("石头"));
        // Fixing the dirt and coming back rescans the near region: missing drops to 2, leaving the
        // two far stone.
        Client.run("setblock 1 64 2 stone", "tp 0 64 0", "tick 20");
        assertEquals("4 2 0", row("石头"));
    }

    @Test
    void carriedEnderChestAddsItsItemsWithShulkerContents() throws Exception {
        mat();
        Client.run("materials", "tick 5", "ender stone 20");
        ItemStack shulker = new ItemStack(Items.SHULKER_BOX);
        shulker.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.STONE, 30))));
        Minecraft mc = Minecraft.getInstance();
        // Puts a shulker box of 30 stone into slot 1 of the server-side ender chest, running on
        // the server thread.
        mc.getSingleplayerServer().execute(() -> mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID())
                .getEnderChestInventory().setItem(1, shulker));
        Client.run("tick 1");
        // Just after an ender chest is carried, the screen reports that it is still being read.
        assertTrue(Client.run("give ender_chest 1", "screen").contains("text 12 288 末影箱：正在读取\n"));
        String frame = Client.run("tick 3", "screen");
        assertTrue(frame.contains("text 12 288 末影箱：已计入当前物品（含潜影盒）\n"), frame);
        // Available becomes 50: the 20 loose stone plus the 30 in the shulker box.
        assertEquals("4 4 50", row(frame, "石头"));
    }

    @Test
    void listScreenLeavesRoomAndOpensDetailsAndSaveDialog() throws Exception {
        Client.run("leave", "world");
        LitematicaSchematic wool = schematic("wool", new Box(new BlockPos(0, 64, 2), new BlockPos(15, 64, 2), "r"));
        String[] colours = "white orange magenta light_blue yellow lime pink gray light_gray cyan purple blue brown green red black".split(" ");
        // Sixteen wool colours along x, one per block, give 16 rows, more than the list can show.
        for (int i = 0; i < 16; i++) wool.getSubRegionContainer("r").set(i, 0, 0, Blocks.parse(colours[i] + "_wool"));
        save(wool, "wool");
        String frame = Client.run("load wool.litematic 0 0 0", "materials", "tick 5", "screen");
        // 16 rows do not fit: the last shown row ends above the label (y 287) and the buttons (y 300)
        assertTrue(frame.lines().filter(l -> l.startsWith("item ")).mapToInt(l -> Integer.parseInt(l.split(" ")[2]) + 19)
                .max().orElseThrow() < 287, frame);
        assertTrue(frame.contains("button 12 300 [容器 / 堆肥等级]"), frame);
        // Clicks inside the containers / composter levels button at 12 300.
        Client.run("click 80 310");
        assertInstanceOf(DetailsScreen.class, Minecraft.getInstance().gui.screen());
        // Escape returns to the list; 250 310 falls inside the save-new button that starts at x
        // 174.
        Client.run("key escape", "click 250 310");
        assertInstanceOf(ReplacementSaveScreen.class, Minecraft.getInstance().gui.screen());
        assertTrue(Client.run("screen").contains(" 16 保存新投影\n")); // the dialog's title
    }

    @Test
    void schematicOnlyListAlsoOffersSaveAndReplace() throws Exception {
        mat();
        // With no selected placement, load only loads mat.litematic, so the list comes from the
        // schematic alone.
        DataManager.getSchematicPlacementManager().setSelectedSchematicPlacement(null);
        String frame = Client.run("load mat.litematic", "materials", "tick 1", "screen");
        // Both save new and replace are offered; 400 310 falls inside the replace button at 336
        // 300.
        assertTrue(frame.contains("button 174 300 [保存新投影]") && frame.contains("button 336 300 [替换当前投影]"), frame);
        Client.run("click 400 310");
        assertInstanceOf(ReplacementSaveScreen.class, Minecraft.getInstance().gui.screen());
        assertTrue(Client.run("screen").contains(" 16 替换当前投影\n"));
    }

    @Test
    void offhandChestIsReadAgainAndItsRemovalDropsTheCountsBack() throws Exception {
        mat();
        Client.run("materials", "tick 5", "ender stone 20");
        Inventory inventory = Minecraft.getInstance().player.getInventory();
        // An ender chest in the offhand counts the 20 stone held on the server as available.
        inventory.setItem(Inventory.OFFHAND, new ItemStack(Items.ENDER_CHEST));
        Client.run("tick 3");
        assertEquals("4 4 20", row("石头"));
        Client.run("ender stone 5");
        Thread.sleep(600); // the server's ender chest is read again every half second
        Client.run("tick 3");
        assertEquals("4 4 25", row("石头"));
        // Emptying the offhand removes the ender chest line and sets available back to 0.
        inventory.setItem(Inventory.OFFHAND, ItemStack.EMPTY);
        String frame = Client.run("tick 1", "screen");
        assertFalse(frame.contains("末影箱"), frame);
        assertEquals("4 4 0", row(frame, "石头"));
    }

    @Test
    void malilibEnderCacheIsCountedOnlyWithoutACarriedChest() throws Exception {
        mat();
        Field cache = EntityDataChestTracker.class.getDeclaredField("enderCache"); // as a server sync would fill it
        cache.setAccessible(true);
        // Gives malilib's chest tracker a cached ender inventory of 7 stone.
        cache.set(Registry.ENTITY_DATA_REGISTRY.chestTracker(), new NbtInventory(List.of(new ItemStack(Items.STONE, 7))));
        try {
            Client.run("ender stone 20", "materials", "tick 5");
            // With no ender chest carried, the 7 cached stone are counted, not the 20 on the
            // server.
            assertEquals("4 4 7", row("石头"));
            Client.run("give ender_chest 1", "tick 3");
            // Once an ender chest is carried, its 20 stone take the place of the cache's 7; the
            // two counts are not added.
            assertEquals("4 4 20", row("石头"));
        } finally {
            // Clears the cache so later tests in this JVM start without it.
            cache.set(Registry.ENTITY_DATA_REGISTRY.chestTracker(), null);
        }
    }

    /** A fresh world and mat placed at 0 0 0: near (0..3 64 2) stone, stone, double slab, wire; far (3000.. 64 3000) stone, stone, wire. */
    private static void mat() throws Exception {
        Client.run("leave", "world");
        LitematicaSchematic mat = schematic("mat", new Box(new BlockPos(0, 64, 2), new BlockPos(3, 64, 2), "near"),
                new Box(new BlockPos(3000, 64, 3000), new BlockPos(3002, 64, 3000), "far"));
        for (String region : new String[] {"near", "far"}) {
            var blocks = mat.getSubRegionContainer(region);
            blocks.set(0, 0, 0, Blocks.STONE.defaultBlockState());
            blocks.set(1, 0, 0, Blocks.STONE.defaultBlockState());
            // Wire goes at x 3 near, after the slab at x 2, and at x 2 far, the last block of that
            // three-wide region.
            blocks.set(region.equals("near") ? 3 : 2, 0, 0, Blocks.REDSTONE_WIRE.defaultBlockState());
        }
        mat.getSubRegionContainer("near").set(2, 0, 0, Blocks.parse("stone_slab[type=double]"));
        save(mat, "mat");
        Client.run("load mat.litematic 0 0 0");
    }

    private static LitematicaSchematic schematic(String name, Box... boxes) {
        AreaSelection selection = new AreaSelection();
        selection.setExplicitOrigin(BlockPos.ZERO);
        for (Box box : boxes) selection.addSubRegionBox(box, true);
        return LitematicaSchematic.createEmptySchematic(selection, name);
    }

    private static void save(LitematicaSchematic schematic, String name) throws Exception {
        Files.createDirectories(Client.dir.resolve("schematics"));
        schematic.writeToFile(Client.dir.resolve("schematics"), name + ".litematic", true);
    }

    private static String row(String name) {
        return row(Client.run("screen"), name);
    }

    /** "total missing available" of the frame's row named so. */
    private static String row(String frame, String name) {
        // Takes the row's y from its name label at x 36, then joins every plain number at that y
        // in frame order, for example "4 3 0".
        String y = frame.lines().filter(l -> l.startsWith("text 36 ") && l.endsWith(" " + name)).findFirst().orElseThrow().split(" ")[2];
        return frame.lines().filter(l -> l.matches("text \\d+ " + y + " \\d+")).map(l -> l.substring(l.lastIndexOf(' ') + 1)).collect(joining(" "));
    }
}
