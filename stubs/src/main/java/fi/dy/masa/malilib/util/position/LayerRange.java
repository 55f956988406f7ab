// Stand-in for malilib's render layer range (fi.dy.masa.malilib.util.position.LayerRange): all layers or one layer on an axis.
package fi.dy.masa.malilib.util.position;

import fi.dy.masa.malilib.util.LayerMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class LayerRange {
    private Direction.Axis axis = Direction.Axis.Y;
    private LayerMode mode = LayerMode.ALL;
    private int layerSingle;
    public LayerRange() {}
    public Direction.Axis getAxis() { return axis; }
    public void setAxis(Direction.Axis axis) { this.axis = axis; }
    public LayerMode getLayerMode() { return mode; }
    public void setLayerMode(LayerMode mode) { this.mode = mode; }
    public void setLayerSingle(int layer) { layerSingle = layer; }
    /**
     * Outside SINGLE_LAYER these bounds are fixed at -64 and 319 on every axis, while malilib
     * derives them from the axis and world.
     */
    public int getMinLayerBoundary() { return mode == LayerMode.SINGLE_LAYER ? layerSingle : -64; }
    public int getMaxLayerBoundary() { return mode == LayerMode.SINGLE_LAYER ? layerSingle : 319; }
    public boolean isPositionWithinRange(BlockPos pos) {
        if (mode == LayerMode.ALL) return true;
        int v = switch (axis) { case X -> pos.getX(); case Y -> pos.getY(); case Z -> pos.getZ(); };
        return v >= getMinLayerBoundary() && v <= getMaxLayerBoundary();
    }
}
