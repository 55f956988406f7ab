/*
 * Client entry point: a command opens DetailsScreen on the active material list, or on one built
 * for the selected placement. One tracked target whose world position is recomputed from its
 * placement on every call. Two malilib renderers that outline that block and draw a panel with its
 * name, coordinates and distance. locate sets the tracked pair, and it is cleared by the clear
 * subcommand, by disconnecting, or when trackedPosition finds the placement or sub-region disabled
 * or removed.
 */
package mireza.projection;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListPlacement;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SubRegionPlacement;
import fi.dy.masa.malilib.event.RenderEventHandler;
import fi.dy.masa.malilib.interfaces.IRenderer;
import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.render.RenderUtils;
import fi.dy.masa.malilib.util.data.Color4f;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.profiling.ProfilerFiller;

import org.joml.Vector4f;

public final class ProjectionClient implements ClientModInitializer, IRenderer {
    /**
     * Set together with tracked by locate; trackedPosition reads the placement and schematic from
     * it.
     */
    static ProjectionData trackedData;
    static ProjectionData.Target tracked;

    static void locate(ProjectionData data, ProjectionData.Target target) {
        trackedData = data;
        tracked = target;
    }

    public static BlockPos trackedPosition() {
        if (tracked == null || trackedData.placement == null) return null;
        SchematicPlacement placement = trackedData.placement;
        // Recomputed on every call from the current placement and sub-region, so moving or
        // transforming the placement moves the marker with it.
        SubRegionPlacement sub = placement.getRelativeSubRegionPlacement(tracked.region());
        // Tracking is dropped for good once the placement or its sub-region is disabled, or the
        // placement is no longer registered with the manager.
        if (!placement.isEnabled() || sub == null || !sub.isEnabled()
                || !DataManager.getSchematicPlacementManager().getAllSchematicsPlacements().contains(placement)) {
            tracked = null;
            trackedData = null;
            return null;
        }
        return ProjectionData.worldPosition(tracked.local(), trackedData.schematic.getAreaSize(tracked.region()), placement, sub);
    }

    private static int open() {
        Minecraft mc = Minecraft.getInstance();
        // Prefers the material list already open in Litematica; otherwise builds one for the
        // selected placement.
        MaterialListBase list = DataManager.getMaterialList();
        if (list == null) {
            SchematicPlacement p = DataManager.getSchematicPlacementManager().getSelectedSchematicPlacement();
            if (p != null) list = new MaterialListPlacement(p, false);
        }
        if (list != null) {
            mc.gui.setScreen(new DetailsScreen(mc.gui.screen(), list));
        } else if (mc.player != null) {
            mc.player.sendSystemMessage(Component.literal("请先加载投影，并打开它的材料列表。"));
        }
        // Returns command success even when only the hint message was sent.
        return 1;
    }

    @Override
    public void onInitializeClient() {
        CarriedEnderInventory.initialize();
        // This instance is registered both for world-last rendering (the outline) and for in-game
        // GUI rendering (the info panel).
        RenderEventHandler.getInstance().registerWorldLastRenderer(this);
        RenderEventHandler.getInstance().registerInGameGuiRenderer(this);
        ClientPlayConnectionEvents.DISCONNECT.register((connection, client) -> {
            tracked = null;
            trackedData = null;
            ReplacementSession.clear();
        });
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, access) ->
                dispatcher.register(ClientCommands.literal("yueyueprojection")
                        .executes(context -> open())
                        .then(ClientCommands.literal("clear").executes(context -> {
                            tracked = null;
                            trackedData = null;
                            return 1;
                        }))));
        CompleteMaterialTask.initialize();
        // Runs last; it does nothing unless the checks' marker file exists.
        ProjectionChecks.initialize();
    }

    @Override
    public void onRenderWorldLast(RenderTarget target, CameraRenderState camera, Frustum frustum,
                                  RenderBuffers buffers, GpuBufferSlice slice, Vector4f fog, ProfilerFiller profiler) {
        BlockPos pos = trackedPosition();
        // Draws the outline on the block each frame, only while the target still resolves to a
        // position.
        if (pos != null) RenderUtils.renderBlockOutline(pos, 2F, 0.003F, new Color4f(0.35F, 1F, 0.65F, 1F), false);
    }

    @Override
    public void onExtractGuiOverlayPost(GuiContext context, float tick, ProfilerFiller profiler) {
        Minecraft mc = Minecraft.getInstance();
        // The panel is hidden while any screen is open.
        if (mc.gui.screen() != null) return;
        BlockPos pos = trackedPosition();
        if (pos == null || mc.player == null) return;
        // The level suffix appears only for targets with a level of zero or more.
        String name = tracked.name() + (tracked.level() >= 0 ? " · 等级 " + tracked.level() : "");
        // Straight-line distance from the player's block, rounded; for example, offsets of 3 and 4
        // blocks give 5.
        String line = pos.toShortString() + " · " + Math.round(Math.sqrt(mc.player.blockPosition().distSqr(pos))) + " 格";
        String cancel = "/yueyueprojection clear 取消定位";
        // Width is the widest of the three lines plus 16, capped at the scaled screen width minus
        // 16. Each line is then trimmed to w - 12 so it fits inside the 6-unit side padding.
        int w = Math.min(mc.getWindow().getGuiScaledWidth() - 16,
                Math.max(mc.font.width(cancel), Math.max(mc.font.width(name), mc.font.width(line))) + 16);
        int x = (mc.getWindow().getGuiScaledWidth() - w) / 2;
        // The panel is 41 units tall and starts 120 above the bottom edge; its three lines sit 12
        // units apart.
        int y = mc.getWindow().getGuiScaledHeight() - 120;
        context.fill(x, y, x + w, y + 41, 0xD0182522);
        context.text(mc.font, mc.font.plainSubstrByWidth(name, w - 12), x + 6, y + 5, 0xFFA2F0BD);
        context.text(mc.font, mc.font.plainSubstrByWidth(line, w - 12), x + 6, y + 17, 0xFFEEEEEE);
        context.text(mc.font, mc.font.plainSubstrByWidth(cancel, w - 12), x + 6, y + 29, 0xFFA2B6AD);
    }
}
