// Stand-in for malilib's renderer callback interface (fi.dy.masa.malilib.interfaces.IRenderer).
package fi.dy.masa.malilib.interfaces;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import fi.dy.masa.malilib.render.GuiContext;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.profiling.ProfilerFiller;
import org.joml.Vector4f;

public interface IRenderer {
    default void onRenderWorldLast(RenderTarget target, CameraRenderState camera, Frustum frustum, RenderBuffers buffers,
                                   GpuBufferSlice slice, Vector4f fog, ProfilerFiller profiler) {}

    default void onExtractGuiOverlayPost(GuiContext context, float partialTick, ProfilerFiller profiler) {}
}
