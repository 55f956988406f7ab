// Stand-in for the Minecraft client (net.minecraft.client.Minecraft): ticks, frames, world joining.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import fi.dy.masa.litematica.scheduler.TaskScheduler;
import fi.dy.masa.malilib.event.RenderEventHandler;
import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class Minecraft {
    private static Minecraft instance;
    public final File gameDirectory;
    public final Options options = new Options();
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public LocalPlayer player;
    public ClientLevel level;
    public GuiGraphicsExtractor frame;
    private final Window window = new Window();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private ClientPacketListener connection;
    private IntegratedServer server;
    private boolean running = true;

    public Minecraft(File gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        gameDirectory.mkdirs();
        // The option value is used as the scale as is; the game treats 0 as auto and caps the
        // scale to what the window fits.
        window.setGuiScale(options.guiScale().get());
    }

    public static Minecraft getInstance() { return instance; }

    public Window getWindow() { return window; }

    public ClientPacketListener getConnection() { return connection; }

    public IntegratedServer getSingleplayerServer() { return server; }

    /**
     * Always queued until the next tick; the game's executor may run a task at once when called on
     * its own thread.
     */
    public void execute(Runnable task) { tasks.add(task); }

    public WorldOpenFlows createWorldOpenFlows() { return new WorldOpenFlows(this); }

    public void resizeGui() {
        window.setGuiScale(options.guiScale().get());
        Screen screen = gui.screen();
        if (screen != null) screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void stop() { running = false; }

    public boolean isRunning() { return running; }

    // Creates a fresh all-air singleplayer world and joins it: player at 0 64 0, commands registered, no screen.
    public void joinWorld() {
        if (level != null) disconnect();
        ServerLevel overworld = new ServerLevel();
        server = new IntegratedServer(overworld);
        ServerPlayer serverPlayer = new ServerPlayer("Player");
        serverPlayer.setPos(0, 64, 0);
        server.getPlayerList().add(serverPlayer);
        overworld.entities().add(serverPlayer);
        level = new ClientLevel(overworld);
        player = new LocalPlayer(serverPlayer);
        connection = new ClientPacketListener();
        CommandBuildContext context = new CommandBuildContext();
        for (var l : ClientCommandRegistrationCallback.EVENT.listeners()) l.register(connection.commands, context);
        for (var l : ClientPlayConnectionEvents.JOIN.listeners()) l.onPlayReady(connection, new PacketSender() {}, this);
        gui.setScreen(null);
    }

    public void disconnect() {
        for (var l : ClientPlayConnectionEvents.DISCONNECT.listeners()) l.onPlayDisconnect(connection, this);
        server.halt();
        server = null;
        level = null;
        player = null;
        connection = null;
        gui.setScreen(null);
    }

    // One client tick, then one frame.
    public void tick() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        if (server != null) server.runTasks();
        if (level != null && player != null)
            for (ChunkPos pos : level.getChunkSource().update(player)) {
                LevelChunk chunk = new LevelChunk(pos);
                for (var l : ClientChunkEvents.CHUNK_LOAD.listeners()) l.onChunkLoad(level, chunk);
            }
        if (gui.screen() != null) gui.screen().tick();
        TaskScheduler.getInstanceClient().runTasks();
        for (var l : ClientTickEvents.END_CLIENT_TICK.listeners()) l.onEndTick(this);
        // One frame per tick here; the game draws frames independently of its 20-per-second ticks.
        renderFrame();
    }

    public void renderFrame() {
        frame = new GuiGraphicsExtractor();
        if (level != null) RenderEventHandler.getInstance().onRenderWorldLast(frame);
        Screen screen = gui.screen();
        // Partial tick is fixed at 1 here; the game passes the fraction of time between ticks.
        if (screen != null)
            screen.extractRenderState(frame, (int) mouseHandler.guiX(), (int) mouseHandler.guiY(), 1F);
        else RenderEventHandler.getInstance().onRenderGameOverlayPost(frame);
    }
}
