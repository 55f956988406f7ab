// Stand-in for the client's start and console (net.minecraft.client.main.Main): one action a line, then a tick and a frame.
package net.minecraft.client.main;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.data.SchematicHolder;
import fi.dy.masa.litematica.gui.GuiMaterialList;
import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListPlacement;
import fi.dy.masa.litematica.materials.MaterialListSchematic;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

public final class Main {
    private static final String USAGE = "lines: world | leave | /COMMAND | load FILE [X Y Z] | materials | click X Y | "
            + "scroll X Y AMOUNT | type TEXT | key enter|escape|tab|backspace|space|up|down | setblock X Y Z ID | tp X Y Z | "
            + "give ID N | ender ID N | screen | tick N | quit";
    private static final Map<String, Integer> KEYS = Map.of("enter", 257, "escape", 256, "tab", 258, "backspace", 259,
            "space", 32, "up", 265, "down", 264);
    private static final Map<String, Integer> ARGS = Map.of("load", 2, "click", 3, "scroll", 4, "key", 2, "setblock", 5,
            "tp", 4, "give", 3, "ender", 3, "tick", 2);
    private static final StringBuilder printed = new StringBuilder();
    private static Minecraft mc;
    private static LitematicaSchematic lastLoaded;

    private Main() {}

    /**
     * Unlike Minecraft's Main, which parses launch options and opens the game, this starts the
     * client in the directory named by the first argument (run by default), runs one console
     * action per line from standard input until quit or end of input, then ticks up to 20,000
     * times while running before exiting.
     */
    public static void main(String[] args) {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        start(Path.of(args.length > 0 ? args[0] : "run"));
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String text; mc.isRunning() && (text = in.readLine()) != null; ) line(text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        runUntilStopped(20_000);
        System.exit(0);
    }

    public static Minecraft start(Path gameDir) {
        mc = new Minecraft(gameDir.toFile());
        // Fabric client entrypoints are called here directly, before the title screen is set; in
        // Minecraft the Fabric loader runs them during client startup.
        for (ClientModInitializer entry : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class))
            entry.onInitializeClient();
        mc.gui.setScreen(new TitleScreen());
        mc.renderFrame();
        return mc;
    }

    public static void print(String text) {
        System.out.println(text);
        printed.append(text).append('\n');
    }

    public static void runUntilStopped(int maxTicks) {
        for (int i = 0; i < maxTicks && mc.isRunning(); i++) mc.tick();
    }

    // Runs one console line, then one tick and one frame; returns what was printed meanwhile.
    public static String line(String text) {
        int from = printed.length();
        try {
            run(text.strip());
        } catch (NumberFormatException e) {
            print("not a number: " + e.getMessage());
        }
        mc.tick();
        return printed.substring(from);
    }

    private static void run(String text) {
        if (text.isEmpty()) return;
        String[] w = text.split(" +");
        if (w.length < ARGS.getOrDefault(w[0], 1)) {
            print(USAGE);
            return;
        }
        Screen screen = mc.gui.screen();
        double scale = mc.getWindow().getGuiScale();
        long window = mc.getWindow().handle();
        switch (w[0]) {
            case "world" -> mc.createWorldOpenFlows().createFreshLevel("world", new LevelSettings("world", GameType.CREATIVE,
                    new LevelSettings.DifficultySettings(Difficulty.PEACEFUL, false, false), true, WorldDataConfiguration.DEFAULT),
                    new WorldOptions(0L, false, false), WorldPresets::createNormalWorldDimensions, screen);
            case "leave" -> { if (inWorld()) mc.disconnect(); }
            case "load" -> load(w);
            case "materials" -> materials();
            case "click" -> {
                mc.mouseHandler.onMove(window, num(w[1]) * scale, num(w[2]) * scale, 0, 0);
                MouseButtonInfo left = new MouseButtonInfo(0, 0);
                mc.mouseHandler.onButton(window, left, 1);
                mc.mouseHandler.onButton(window, left, 0);
            }
            case "scroll" -> {
                mc.mouseHandler.onMove(window, num(w[1]) * scale, num(w[2]) * scale, 0, 0);
                mc.mouseHandler.onScroll(window, 0, num(w[3]));
            }
            case "type" -> { if (screen != null) for (char c : text.substring(4).strip().toCharArray()) screen.charTyped(c); }
            case "key" -> {
                Integer code = KEYS.get(w[1]);
                if (code == null) print(USAGE);
                else if (screen != null) screen.keyPressed(new KeyEvent(code, 0, 0));
            }
            case "setblock" -> {
                if (inWorld()) try {
                    mc.getSingleplayerServer().overworld().setBlockAndUpdate(pos(w, 1), Blocks.parse(w[4]));
                } catch (IllegalArgumentException e) {
                    print("error: " + e.getMessage());
                }
            }
            case "tp" -> { if (inWorld()) serverPlayer().connection.teleport(num(w[1]), num(w[2]), num(w[3]), serverPlayer().getYRot(), 0F); }
            case "give" -> { if (inWorld()) give(serverPlayer().getInventory(), 36, w); }
            case "ender" -> { if (inWorld()) give(serverPlayer().getEnderChestInventory(), 27, w); }
            case "screen" -> mc.frame.lines().forEach(Main::print);
            case "tick" -> { for (int i = Integer.parseInt(w[1]); i > 0; i--) mc.tick(); }
            case "quit" -> mc.stop();
            default -> {
                if (!text.startsWith("/")) print(USAGE);
                else if (inWorld()) try {
                    mc.getConnection().commands.execute(text.substring(1), new FabricClientCommandSource() {});
                } catch (CommandSyntaxException e) {
                    print("[chat] " + e.getMessage());
                }
            }
        }
    }

    private static boolean inWorld() {
        if (mc.level == null) print("[chat] not in a world");
        return mc.level != null;
    }

    private static double num(String s) { return Double.parseDouble(s); }

    private static BlockPos pos(String[] w, int i) {
        return new BlockPos(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
    }

    private static ServerPlayer serverPlayer() {
        return mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
    }

    private static void load(String[] w) {
        Path file = Path.of(w[1]), dir = mc.gameDirectory.toPath();
        if (!Files.exists(file)) file = Files.exists(dir.resolve(w[1])) ? dir.resolve(w[1]) : dir.resolve("schematics").resolve(w[1]);
        file = file.toAbsolutePath();
        LitematicaSchematic schematic = LitematicaSchematic.createFromFile(file.getParent(), file.getFileName().toString());
        if (schematic == null) {
            print("could not load " + file);
            return;
        }
        SchematicHolder.getInstance().addSchematic(schematic, false);
        lastLoaded = schematic;
        String name = schematic.getMetadata().getName();
        if (w.length < 5) {
            print("loaded " + name);
            return;
        }
        BlockPos origin = pos(w, 2);
        SchematicPlacement placement = SchematicPlacement.createFor(schematic, origin, name, true, true);
        DataManager.getSchematicPlacementManager().addSchematicPlacement(placement, false);
        DataManager.getSchematicPlacementManager().setSelectedSchematicPlacement(placement);
        print("loaded " + name + " at " + origin.toShortString());
    }

    private static void materials() {
        SchematicPlacement placement = DataManager.getSchematicPlacementManager().getSelectedSchematicPlacement();
        MaterialListBase list = placement != null ? new MaterialListPlacement(placement, true)
                : lastLoaded != null ? new MaterialListSchematic(lastLoaded, true) : null;
        if (list == null) {
            print("no schematic: load FILE first");
            return;
        }
        DataManager.setMaterialList(list);
        mc.gui.setScreen(new GuiMaterialList(list));
    }

    // Splits N items into full stacks placed in the container's first empty slots.
    private static void give(Container container, int slots, String[] w) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(w[1]));
        if (item == null || item == Items.AIR) {
            print("unknown item " + w[1]);
            return;
        }
        int left = Integer.parseInt(w[2]);
        for (int slot = 0; slot < slots && left > 0; slot++)
            if (container.getItem(slot).isEmpty()) {
                int count = Math.min(left, item.getMaxStackSize());
                container.setItem(slot, new ItemStack(item, count));
                left -= count;
            }
        if (left > 0) print("no room for " + left + " " + w[1]);
    }
}
