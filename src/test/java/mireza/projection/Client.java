// Test helper: the stand-in client of this test class's JVM (Surefire forks one per class), driven by console lines.
package mireza.projection;

import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.selection.AreaSelection;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.malilib.util.data.tag.CompoundData;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ComposterBlock;

final class Client {
    static Path dir;

    private Client() {}

    /** Runs console lines (starting the client on first use) and returns what they printed. */
    static String run(String... lines) {
        // Only the first call creates the folder and starts the client. Later calls in the same
        // JVM reuse both.
        if (dir == null) {
            try {
                // Creates target first so the temp folder can be made even on a clean checkout.
                dir = Files.createTempDirectory(Files.createDirectories(Path.of("target").toAbsolutePath()), "client");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Main.start(dir);
        }
        StringBuilder out = new StringBuilder();
        // Outputs are joined in line order, so callers can search one string for every line's
        // effect.
        for (String line : lines) out.append(Main.line(line));
        return out.toString();
    }

    /**
     * Writes schematics/containers.litematic (needs a world): a chest with 64 stone, 3 renamed stone and a shulker box
     * of 32 redstone, a hopper with 5 stone, a barrel saved without data, and composters at levels 0, 4 and 8.
     */
    static void containers() throws IOException {
        AreaSelection selection = new AreaSelection();
        selection.setExplicitOrigin(BlockPos.ZERO);
        // The box spans 0..4 in x and 0..1 in y: containers in the lower row, composters above.
        selection.addSubRegionBox(new Box(new BlockPos(4, 1, 0), BlockPos.ZERO, "main"), true);
        LitematicaSchematic schematic = LitematicaSchematic.createEmptySchematic(selection, "containers");
        var blocks = schematic.getSubRegionContainer("main");
        ItemStack named = new ItemStack(Items.STONE, 3);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("测试石头"));
        ItemStack shulker = new ItemStack(Items.SHULKER_BOX);
        shulker.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.REDSTONE, 32))));
        blocks.set(0, 0, 0, Blocks.CHEST.defaultBlockState());
        blocks.set(1, 0, 0, Blocks.HOPPER.defaultBlockState());
        blocks.set(2, 0, 0, Blocks.BARREL.defaultBlockState());
        for (int level : new int[] {0, 4, 8}) {
            // Levels 0, 4 and 8 land at x 2, 3 and 4 (level / 4 + 2), one row above the
            // containers.
            blocks.set(level / 4 + 2, 1, 0, Blocks.COMPOSTER.defaultBlockState().setValue(ComposterBlock.LEVEL, level));
        }
        var entities = schematic.getBlockEntityMapForRegion("main");
        // Only the chest and hopper get entries. The barrel stays without data and the composters
        // need none.
        entities.put(BlockPos.ZERO, tagged("minecraft:chest", new ItemStack(Items.STONE, 64), named, shulker));
        entities.put(new BlockPos(1, 0, 0), tagged("minecraft:hopper", new ItemStack(Items.STONE, 5)));
        Path folder = dir.resolve("schematics");
        Files.createDirectories(folder);
        // Overwrites, because every fresh() writes the file again into the same folder.
        schematic.writeToFile(folder, "containers.litematic", true);
    }

    private static CompoundData tagged(String id, ItemStack... stacks) {
        // Adds the block entity id to the item tag built from the stacks.
        return ProjectionChecks.contents(stacks).putString("id", id);
    }
}
