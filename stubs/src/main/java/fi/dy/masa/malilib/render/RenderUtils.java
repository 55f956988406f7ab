// Stand-in for malilib's render helpers (fi.dy.masa.malilib.render.RenderUtils).
package fi.dy.masa.malilib.render;

import fi.dy.masa.malilib.util.data.Color4f;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public final class RenderUtils {
    private RenderUtils() {}

    // The text frame records only the outlined position; width, expansion, colour and depth test do not show.
    public static void renderBlockOutline(BlockPos pos, float lineWidth, float expand, Color4f color, boolean through) {
        Minecraft.getInstance().frame.outline(pos);
    }
}
