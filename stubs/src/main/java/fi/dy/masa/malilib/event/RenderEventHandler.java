// Stand-in for malilib's render event dispatcher (fi.dy.masa.malilib.event.RenderEventHandler).
package fi.dy.masa.malilib.event;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import fi.dy.masa.malilib.interfaces.IRenderer;
import fi.dy.masa.malilib.render.GuiContext;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.profiling.InactiveProfiler;
import org.joml.Vector4f;

public class RenderEventHandler {
    private static final RenderEventHandler INSTANCE = new RenderEventHandler();
    private final List<IRenderer> worldLast = new ArrayList<>();
    private final List<IRenderer> overlay = new ArrayList<>();

    public static RenderEventHandler getInstance() { return INSTANCE; }

    public void registerWorldLastRenderer(IRenderer renderer) { worldLast.add(renderer); }

    public void registerInGameGuiRenderer(IRenderer renderer) { overlay.add(renderer); }

    // Called by the host once per frame in a world; renderers draw into Minecraft.frame.
    public void onRenderWorldLast(GuiGraphicsExtractor frame) {
        for (IRenderer r : List.copyOf(worldLast)) {
            // Renderers get new empty render objects and an inactive profiler here, unlike
            // malilib, which forwards the game's live render state.
            r.onRenderWorldLast(new RenderTarget(), new CameraRenderState(), new Frustum(), new RenderBuffers(),
                                new GpuBufferSlice(), new Vector4f(), InactiveProfiler.INSTANCE);
        }
    }

    // Called by the host once per frame when no screen is open.
    public void onRenderGameOverlayPost(GuiGraphicsExtractor frame) {
        GuiContext context = new GuiContext(frame);
        // Partial tick is always 1 here, unlike malilib.
        for (IRenderer r : List.copyOf(overlay)) r.onExtractGuiOverlayPost(context, 1F, InactiveProfiler.INSTANCE);
    }
}
