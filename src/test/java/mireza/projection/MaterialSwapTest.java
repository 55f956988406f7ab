/*
 * Covers swapping block materials in the material list. A row's swap button opens a picker of
 * ReplacementCatalog targets; choosing one stages that target, and restoring unstages it without
 * touching the file. Staged swaps can be saved as a new schematic, which checks the name, writes a
 * merged copy and points the placement at it. They can also replace the current file after a
 * backup, which rebinds every placement of it. Helpers find widgets in the frame by regex and
 * click 4 pixels inside them, and fixture writes the six-block schematic each test opens.
 */
package mireza.projection;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.selection.AreaSelection;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.malilib.util.data.tag.CompoundData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;

import org.junit.jupiter.api.Test;

class MaterialSwapTest {
    @Test
    void swapStagesATargetAndRestoreUnstagesIt() throws Exception {
        // The file's bytes are kept to show that staging and restoring never write it.
        Path file = open("a", " 0 64 0");
        byte[] before = Files.readAllBytes(file);
        var picker = swap("平滑石台阶");
        // The smooth stone slab picker shows page 1 of 3 and a warning that concrete resists
        // explosions less than stone.
        assertTrue(picker.contains("text 20 8 互换材质") && picker.contains("第 1 / 3 页")
                && picker.contains("text 28 82 混凝土的防爆抗性比石头类低，替换前请先检查"), picker);
        // The first nine catalog targets, in order, are the picker's first page.
        assertEquals(ReplacementCatalog.targets(Blocks.SMOOTH_STONE_SLAB).subList(0, 9).stream()
                .map(b -> b.getName().getString()).toList(), all("item 23 \\d+ (.+)", picker));
        press("圆石台阶");
        var list = screen();
        // A staged row shows its target as "→ name", and its swap button, now marked with a star,
        // sits 2 pixels above the row's item y.
        assertTrue(list.contains(" " + (row(list, "→ 圆石台阶") - 2) + " [互换*]"), list);
        stage("→ 圆石台阶", "[恢复原材质]");
        list = screen();
        // After restoring, the original slab is listed again and no row is marked as staged.
        assertTrue(list.contains("平滑石台阶") && !list.contains("互换*"), list);
        assertArrayEquals(before, Files.readAllBytes(file));
    }

    @Test
    void saveNewRefusesBadNamesThenWritesAMergedCopy() throws Exception {
        Path original = open("b", " 0 64 0");
        fixture("b-taken");
        swapThree();
        press("[保存新投影]");
        // A name with a path separator, the schematic's own name and the name of an existing file
        // are each refused in turn.
        assertTrue(name("a/b").contains("文件名不能为空，不能包含路径或特殊符号"));
        assertTrue(name("b").contains("保存新投影请使用不同的文件名"));
        assertTrue(name("b-taken").contains("保存失败，原投影未改动：同名投影已存在，请换名"));
        var list = name("b-new");
        // Glass totals 2: the white stained glass swapped to glass, plus the glass that was
        // already there.
        assertEquals("2", total(list, "玻璃"));
        assertTrue(!list.contains("白色染色玻璃") && !list.contains("互换*"), list);
        var copy = LitematicaSchematic.createFromFile(original.getParent(), "b-new.litematic");
        var blocks = copy.getSubRegionContainer("main");
        // The copy has glass at x 0 and a cobblestone slab at x 2 that keeps the original slab's
        // top half and waterlogging.
        assertEquals(List.of(Blocks.GLASS.defaultBlockState(), slab(Blocks.COBBLESTONE_SLAB)),
                List.of(blocks.get(0, 0, 0), blocks.get(2, 0, 0)));
        var placement = DataManager.getSchematicPlacementManager().getSelectedSchematicPlacement();
        // The selected placement now uses the copy, at the same origin.
        assertEquals(List.of(copy.getFile(), new BlockPos(0, 64, 0)),
                List.of(placement.getSchematic().getFile(), placement.getOrigin()));
    }

    @Test
    void replaceBacksUpTheOriginalAndRebindsEveryPlacement() throws Exception {
        Path file = open("c", " 0 64 0");
        byte[] before = Files.readAllBytes(file);
        var manager = DataManager.getSchematicPlacementManager();
        var first = manager.getSelectedSchematicPlacement();
        // A rotated placement and a second placement of the same schematic check that replacing
        // rebinds both.
        first.setRotation(Rotation.CLOCKWISE_90, null);
        var second = SchematicPlacement.createFor(first.getSchematic(), new BlockPos(20, 64, 0), "c2", true, true);
        manager.addSchematicPlacement(second, false);
        swapThree();
        press("[替换当前投影]");
        press("[确认备份并替换]");
        assertEquals("2", total(settle(), "玻璃"));
        // The backup folder sits next to the schematic; its first entry must match the original
        // bytes.
        var backups = file.resolveSibling(".mireza-replacement-backups").toFile().listFiles();
        assertArrayEquals(before, Files.readAllBytes(backups[0].toPath()));
        var now = manager.getSelectedSchematicPlacement();
        // The selected placement is a new object, but it keeps the origin and the 90° rotation.
        assertTrue(now != first && now.getOrigin().equals(first.getOrigin()) && now.getRotation() == Rotation.CLOCKWISE_90);
        assertEquals(2, manager.getAllPlacementsOfSchematic(now.getSchematic()).size());
    }

    @Test
    void saveStaysInactiveWithNothingStagedOrNoFileToReplace() throws Exception {
        Path file = open("d", "");
        // Staging and then restoring leaves nothing staged, so confirm stays inactive (shown in
        // parentheses).
        stage("白色染色玻璃", "玻璃");
        stage("→ 玻璃", "[恢复原材质]");
        press("[替换当前投影]");
        assertTrue(screen().contains("(确认备份并替换)"));
        Client.run("key escape");
        stage("白色染色玻璃", "玻璃");
        // With a swap staged but the file deleted, there is nothing to replace, so confirm is
        // inactive again.
        Files.delete(file);
        press("[替换当前投影]");
        assertTrue(screen().contains("(确认备份并替换)"));
    }

    @Test
    void saveNewFromAnUnplacedSchematicListsTheMergedCopy() throws Exception {
        open("f", "");
        stage("白色染色玻璃", "玻璃");
        press("[保存新投影]");
        // Saving from an unplaced schematic lists the merged copy, with 2 glass.
        assertEquals("2", total(name("f-new"), "玻璃"));
    }

    @Test
    void pickerPagesSearchesAndShowsTheNoticeOnlyForStone() throws Exception {
        open("e", "");
        swap("平滑石台阶");
        press("[下一页]");
        press("[下一页]");
        var page = screen();
        // On the last page, next is inactive and previous is active.
        assertTrue(page.contains("第 3 / 3 页") && page.contains("(下一页)") && page.contains("[上一页]"), page);
        // Clicks into the search field, whatever text it shows.
        click("edit (\\d+) (\\d+) <.*>");
        Client.run("type 红色");
        page = screen();
        assertTrue(page.contains("第 1 / 1 页"), page);
        // Every item on the filtered page has "红色" in its name.
        assertTrue(all("item 23 \\d+ (.+)", page).stream().allMatch(n -> n.contains("红色")), page);
        Client.run("type zzz");
        assertTrue(screen().contains("没有匹配的方块"));
        Client.run("key escape");
        page = swap("白色染色玻璃");
        // The white stained glass picker has no stone warning.
        assertTrue(page.contains("互换材质") && !page.contains("混凝土"), page);
    }

    /** Fresh world, none selected, NAME loaded (placed AT), its list open. */
    static Path open(String name, String at) throws Exception {
        Client.run("leave", "world");
        DataManager.getSchematicPlacementManager().setSelectedSchematicPlacement(null);
        Path file = fixture(name);
        // at is either empty, which only loads the file, or " X Y Z", which places it there.
        Client.run("load " + name + ".litematic" + at, "materials", "tick 5");
        return file;
    }

    static void swapThree() {
        stage("白色染色玻璃", "玻璃");
        stage("平滑石台阶", "圆石台阶");
        stage("橡木告示牌", "白桦木告示牌");
    }

    static void stage(String row, String target) {
        swap(row);
        press(target);
    }

    static String swap(String row) {
        // The swap button lies 2 pixels above the row's item line; the star is optional so staged
        // rows match as well.
        click("button (\\d+) (" + (row(screen(), row) - 2) + ") \\[互换\\*?]");
        return screen();
    }

    /**
     * Matches any kind of frame line (button, text, edit) whose coordinates are followed by
     * exactly this label.
     */
    static void press(String label) { click("\\w+ (\\d+) (\\d+) " + Pattern.quote(label)); }

    /** Clicks inside the first frame line matching LINE (groups: x, y). */
    static void click(String line) {
        String frame = screen();
        var m = Pattern.compile("(?m)^" + line + "$").matcher(frame);
        assertTrue(m.find(), line + " not in\n" + frame);
        // Clicks 4 pixels right of and below the line's x y, so the point lands inside the widget.
        Client.run("click " + (Integer.parseInt(m.group(1)) + 4) + " " + (Integer.parseInt(m.group(2)) + 4));
    }

    /** Save dialog: types NAME, saves, ticks while 返回 is inactive; returns the frame. */
    static String name(String name) throws Exception {
        click("edit (\\d+) (\\d+) <.*>");
        // Twelve backspaces empty the field before typing, as long as its text is at most 12
        // characters.
        for (int i = 0; i < 12; i++) Client.run("key backspace");
        Client.run("type " + name);
        press("[保存新投影]");
        return settle();
    }

    static String settle() throws Exception {
        String frame = screen();
        // Ticks up to 500 times, 10 ms apart, while the back button is shown inactive as "(返回)".
        for (int i = 0; i < 500 && frame.contains("(返回)"); i++, Thread.sleep(10)) frame = Client.run("tick 1", "screen");
        return frame;
    }

    static String screen() { return Client.run("screen"); }

    static int row(String frame, String name) {
        // The y of the row's item line at x 14.
        return Integer.parseInt(all("item 14 (\\d+) " + Pattern.quote(name), frame).getFirst());
    }

    static String total(String frame, String name) {
        // The total is the number 4 pixels below the row's item line; for an item at y 100 it is
        // the text at y 104.
        return all("text \\d+ " + (row(frame, name) + 4) + " (\\d+)", frame).getFirst();
    }

    static List<String> all(String line, String frame) {
        return Pattern.compile("(?m)^" + line + "$").matcher(frame).results().map(r -> r.group(1)).toList();
    }

    static BlockState slab(Block block) {
        // A top, waterlogged slab, so a saved copy can show that these properties carry over to
        // the target.
        return block.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP).setValue(SlabBlock.WATERLOGGED, true);
    }

    /** White glass, glass, wet top slab, stairs, oak wall sign, chest named 宝箱. */
    static Path fixture(String name) throws Exception {
        var selection = new AreaSelection();
        selection.setExplicitOrigin(BlockPos.ZERO);
        selection.addSubRegionBox(new Box(BlockPos.ZERO, new BlockPos(5, 0, 0), "main"), true);
        var schematic = LitematicaSchematic.createEmptySchematic(selection, name);
        var blocks = List.of(BuiltInRegistries.BLOCK.getValue(Identifier.parse("minecraft:white_stained_glass")), Blocks.GLASS,
                Blocks.SMOOTH_STONE_SLAB, Blocks.STONE_BRICK_STAIRS, Blocks.OAK_WALL_SIGN, Blocks.CHEST);
        var region = schematic.getSubRegionContainer("main");
        // x 2 gets the smooth stone slab as a waterlogged top half; every other block uses its
        // default state.
        for (int x = 0; x < 6; x++) region.set(x, 0, 0, x == 2 ? slab(blocks.get(x)) : blocks.get(x).defaultBlockState());
        schematic.getBlockEntityMapForRegion("main").put(new BlockPos(5, 0, 0),
                new CompoundData().putString("id", "minecraft:chest").putString("CustomName", "宝箱"));
        Path folder = Files.createDirectories(Client.dir.resolve("schematics"));
        schematic.writeToFile(folder, name + ".litematic", true);
        return folder.resolve(name + ".litematic");
    }
}
