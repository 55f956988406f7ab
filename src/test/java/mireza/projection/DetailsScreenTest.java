/*
 * Drives the DetailsScreen opened by /yueyueprojection through console lines and checks its
 * rendered frame: lines such as "text X Y string", "button X Y label" or "outline X Y Z". Each
 * test starts with fresh, which leaves the world, drops every placement and the material list,
 * rewrites containers.litematic and runs its setup lines. open then ticks until the screen's scan
 * finishes, and has requires each expected line to appear whole in the frame. The tests cover item
 * needs, the container and composter views, search, the location marker, and failure notes.
 */
package mireza.projection;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacementManager;
import fi.dy.masa.malilib.util.data.tag.CompoundData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;

import org.junit.jupiter.api.Test;

class DetailsScreenTest {
    /**
     * Places the fixture with its origin at 50 80 -30, so the chest at schematic 0 0 0 shows as 50
     * 80 -30 and the hopper at 1 0 0 shows as 51 80 -30.
     */
    private static final String PLACED = "load containers.litematic 50 80 -30";

    @Test
    void commandOpensForMaterialListElseSelectedPlacementAndReturns() throws Exception {
        fresh(PLACED);
        // Stone needs 69, which is 64 in the chest plus 5 in the hopper; the 3 renamed stone are
        // not part of that row.
        has(open(), "text 12 11 月月投影扩展", "text 12 27 containers · 统计倍率 ×1 · 显示世界坐标", "text 608 169 69");
        // The button at 12 334 goes back to where the screen came from; with no material list
        // open, that leaves no screen.
        Client.run("click 12 334");
        assertNull(Minecraft.getInstance().gui.screen());
        Client.run("materials");
        DataManager.getMaterialList().setMultiplier(2);
        // With multiplier 2, stone needs 2 × 69 = 138, and its x goes from 608 to 602 as the
        // number gains a digit.
        has(open(), "text 12 27 containers · 统计倍率 ×2 · 显示世界坐标", "text 602 169 138", "text 40 181 分布在 2 个容器 · 点击查看位置");
        // Opened from the material list, the same button returns to that list, whose title names
        // the schematic.
        has(frame("click 12 334"), "text 12 16 材料列表 - containers");
    }

    @Test
    void itemNeedsSumNestedItemsPerComponentsSearchAndListContainers() throws Exception {
        fresh(PLACED);
        // Four rows: renamed stone 3, the shulker box itself, stone 69, and redstone 32 taken from
        // inside the box. Nested items are therefore summed apart from their box, and a stack with
        // a custom name keeps its own row.
        has(open(), "text 570 92 4 项", "text 40 109 测试石头", "text 614 109 3", "text 40 139 潜影盒", "text 40 169 石头",
                "text 608 169 69", "text 40 181 分布在 2 个容器 · 点击查看位置", "text 40 199 红石粉", "text 608 199 32");
        // Clicking the search field at 40 75 and typing "box" leaves only the shulker box row.
        has(frame("click 40 75", "type box"), "text 570 92 1 项", "text 40 109 潜影盒");
        // Three backspaces erase "box"; "石头" then matches both the renamed and the plain stone
        // rows.
        has(frame("key backspace", "key backspace", "key backspace", "type 石头"), "text 570 92 2 项", "text 40 139 石头");
        // Clicking the stone row lists the containers that must hold it, with world positions and
        // counts: chest ×64 and hopper ×5.
        has(frame("click 40 140"), "text 12 92 石头 · 需要装入的容器", "text 570 92 2 项",
                "text 40 109 箱子  50 80 -30", "text 602 109 ×64", "text 40 139 漏斗  51 80 -30", "text 608 139 ×5");
    }

    @Test
    void containersShowWorldCoordinatesNotesAndSlots() throws Exception {
        fresh(PLACED);
        open();
        // The container view lists the chest, hopper and barrel; the barrel was saved without
        // block entity data, so it shows a note instead of contents.
        has(frame("click 217 42"), "text 570 92 3 项", "text 40 109 箱子  50 80 -30", "text 40 139 漏斗  51 80 -30",
                "text 40 169 木桶  52 80 -30", "text 40 181 投影未保存这个容器的物品数据");
        // Searching "红石" keeps only the chest, because the redstone is inside the chest's shulker
        // box.
        has(frame("click 40 75", "type 红石"), "text 570 92 1 项", "text 40 109 箱子  50 80 -30");
        // Slots are numbered from 1; slot 3 holds the shulker box, and its inner slot 1 carries
        // the 32 redstone.
        has(frame("click 40 110"), "text 12 92 箱子 · 50 80 -30", "text 40 121 槽 1", "text 40 151 槽 2",
                "text 40 211 槽 3 → 内槽 1", "text 608 199 32", "button 124 334 [返回容器列表]");
        // Back returns to the container list, and that list shows no back-to-container-list button
        // of its own.
        String back = frame("click 124 334");
        has(back, "text 12 92 容器目标内容 · 点击查看每个槽位", "text 570 92 3 项");
        assertFalse(back.contains("返回容器列表"));
    }

    @Test
    void compostersShowTheirLevels() throws Exception {
        fresh(PLACED);
        open();
        // Each composter gets its own row, 30 pixels apart, with its level 12 pixels below the
        // name. Client.containers puts each composter at x = level / 4 + 2 on y 1, so level 0 is
        // at 52, level 4 at 53 and level 8 at 54, all at world y 81.
        has(frame("click 422 42"), "text 570 92 3 项", "text 40 109 堆肥桶  52 81 -30", "text 40 121 等级 0 / 8",
                "text 40 151 等级 4 / 8", "text 40 169 堆肥桶  54 81 -30", "text 40 181 等级 8 / 8 · 可取骨粉");
    }

    @Test
    void locateMarksTheContainerFollowsThePlacementAndClears() throws Exception {
        fresh(PLACED);
        // Locating the chest draws its outline and an overlay with its name, position and
        // distance, plus a line on how to clear the marker.
        has(locateChest(), "outline 50 80 -30", "text 228 245 箱子", "text 228 257 50, 80, -30 · 60 格",
                "text 228 269 /yueyueprojection clear 取消定位");
        assertNull(Minecraft.getInstance().gui.screen());
        // After a teleport to 50 80 -20, the chest is 10 blocks away along z.
        has(frame("tp 50 80 -20"), "outline 50 80 -30", "text 228 257 50, 80, -30 · 10 格");
        // Moving the origin 10 along x moves the marker on the next tick; from 50 80 -20 the
        // distance is then sqrt(10² + 10²) ≈ 14.1, shown as 14.
        placement().setOrigin(new BlockPos(60, 80, -30), null);
        has(frame("tick 1"), "outline 60 80 -30", "text 228 257 60, 80, -30 · 14 格");
        String cleared = frame("/yueyueprojection clear");
        assertFalse(cleared.contains("outline") || cleared.contains("取消定位"), cleared);
    }

    @Test
    void markerClearsWhenPlacementIsRemovedOrWorldIsLeft() throws Exception {
        fresh(PLACED);
        locateChest();
        // Removing the placement clears the outline on the next tick.
        DataManager.getSchematicPlacementManager().removeSchematicPlacement(placement());
        assertFalse(frame("tick 1").contains("outline"));
        fresh(PLACED);
        locateChest();
        // Leaving the world clears both the outline and the tracked position.
        assertFalse(frame("leave", "world").contains("outline"));
        assertNull(ProjectionClient.trackedPosition());
    }

    @Test
    void schematicListWithoutPlacementShowsFileCoordinatesAndCannotLocate() throws Exception {
        fresh("load containers.litematic", "materials");
        open();
        // Without a placement, positions are file coordinates (chest 0 0 0, hopper 1 0 0), and a
        // footer explains how to get world positions.
        has(frame("click 217 42"), "text 12 27 containers · 统计倍率 ×1 · 显示子区域内坐标", "text 40 109 箱子  0 0 0",
                "text 40 139 漏斗  1 0 0", "text 12 322 当前为文件内坐标；从投影放置的材料列表打开可定位世界位置。");
        // The locate button is shown in parentheses, the frame's form for an inactive button, so
        // clicking it leaves DetailsScreen open.
        has(frame("click 40 110", "click 520 334"), "text 12 92 箱子 · 0 0 0", "button 520 334 (定位此位置)");
        assertTrue(Minecraft.getInstance().gui.screen() instanceof DetailsScreen);
    }

    @Test
    void lootTableNoteAndSearchWithoutMatch() throws Exception {
        fresh(PLACED);
        // A barrel whose data holds only a LootTable entry gets a note that its loot is not
        // generated yet.
        barrel(new CompoundData().putString("LootTable", "minecraft:chests/simple_dungeon"));
        open();
        has(frame("click 217 42"), "text 40 169 木桶  52 80 -30", "text 40 181 战利品尚未生成，无法预知物品");
        // A search with no match shows 0 items and a no-match line.
        has(frame("click 40 75", "type zzz"), "text 570 92 0 项", "text 12 111 没有匹配结果。");
    }

    @Test
    void quantityOverflowFailsItemNeedsOnly() throws Exception {
        fresh(PLACED, "materials");
        // 2147483647 boxes of 2147483647 stone each make about 4.6e18 stone, and times 3 that
        // passes the long limit of about 9.2e18. Only item needs fail from this; the container
        // view still lists the barrel.
        ItemStack box = new ItemStack(Items.SHULKER_BOX, Integer.MAX_VALUE);
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.STONE, Integer.MAX_VALUE))));
        barrel(ProjectionChecks.contents(box));
        DataManager.getMaterialList().setMultiplier(3);
        has(open(), "text 12 92 物品需求统计失败", "text 570 92 统计失败",
                "text 12 322 物品需求统计失败：数量超过64位整数范围，请降低倍率或检查嵌套容器。原投影未修改。");
        has(frame("click 217 42"), "text 570 92 3 项", "text 40 169 木桶  52 80 -30");
    }

    /** Leaves and joins a fresh world with no placement or material list, writes containers.litematic, runs lines. */
    private static void fresh(String... lines) throws Exception {
        Client.run("leave", "world");
        SchematicPlacementManager manager = DataManager.getSchematicPlacementManager();
        // Walks a copy of the placements, so removing each one does not alter the list being
        // walked.
        new ArrayList<>(manager.getAllSchematicsPlacements()).forEach(manager::removeSchematicPlacement);
        DataManager.setMaterialList(null);
        Client.containers();
        Client.run(lines);
    }

    /** Runs /yueyueprojection until the scan finishes; returns the frame. */
    private static String open() {
        Client.run("/yueyueprojection");
        DetailsScreen screen = (DetailsScreen) Minecraft.getInstance().gui.screen();
        // Ticks one at a time until the screen's data reports finished, up to 500 ticks; the frame
        // is returned either way.
        for (int i = 0; i < 500 && !screen.data.finished(); i++) Client.run("tick 1");
        return frame();
    }

    private static String locateChest() {
        open();
        return frame("click 217 42", "click 40 110", "click 520 334");
    }

    /**
     * Runs the lines, then returns what the screen console line prints, which is the current
     * frame.
     */
    private static String frame(String... lines) {
        Client.run(lines);
        return Client.run("screen");
    }

    private static SchematicPlacement placement() {
        return DataManager.getSchematicPlacementManager().getSelectedSchematicPlacement();
    }

    /** Gives the loaded schematic's barrel (saved without data) this block entity data. */
    private static void barrel(CompoundData tag) {
        // Position 2 0 0 is where Client.containers put the barrel; the barrel id is added so the
        // data belongs to that block.
        placement().getSchematic().getBlockEntityMapForRegion("main").put(new BlockPos(2, 0, 0), tag.putString("id", "minecraft:barrel"));
    }

    private static void has(String frame, String... lines) {
        // Each expected line must equal a whole frame line, so a partial match fails.
        List<String> actual = List.of(frame.split("\n"));
        for (String line : lines) assertTrue(actual.contains(line), "no line '" + line + "' in:\n" + frame);
    }
}
