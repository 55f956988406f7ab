// Stand-in for Litematica's placement transforms (fi.dy.masa.litematica.util.PositionUtils): mirror first, then rotation.
package fi.dy.masa.litematica.util;

import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SubRegionPlacement;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.Vec3;

public final class PositionUtils {
    private PositionUtils() {}
    // LEFT_RIGHT negates z, FRONT_BACK negates x; CLOCKWISE_90 (x,z)->(-z,x), CLOCKWISE_180 (-x,-z), COUNTERCLOCKWISE_90 (z,-x)
    public static BlockPos getTransformedBlockPos(BlockPos pos, Mirror mirror, Rotation rotation) {
        int x = mirror == Mirror.FRONT_BACK ? -pos.getX() : pos.getX(), y = pos.getY(), z = mirror == Mirror.LEFT_RIGHT ? -pos.getZ() : pos.getZ();
        return switch (rotation) {
            case NONE -> new BlockPos(x, y, z);
            case CLOCKWISE_90 -> new BlockPos(-z, y, x);
            case CLOCKWISE_180 -> new BlockPos(-x, y, -z);
            case COUNTERCLOCKWISE_90 -> new BlockPos(z, y, -x);
        };
    }
    // The same map on points inside blocks: block b spans [b, b+1), so a negated axis becomes 1 - v and the point stays in block -b.
    public static Vec3 getTransformedPosition(Vec3 pos, Mirror mirror, Rotation rotation) {
        double x = mirror == Mirror.FRONT_BACK ? 1 - pos.x : pos.x, y = pos.y, z = mirror == Mirror.LEFT_RIGHT ? 1 - pos.z : pos.z;
        return switch (rotation) {
            case NONE -> new Vec3(x, y, z);
            case CLOCKWISE_90 -> new Vec3(1 - z, y, x);
            case CLOCKWISE_180 -> new Vec3(1 - x, y, 1 - z);
            case COUNTERCLOCKWISE_90 -> new Vec3(z, y, 1 - x);
        };
    }
    public static BlockPos getTransformedPlacementPosition(BlockPos pos, SchematicPlacement placement, SubRegionPlacement sub) {
        return getTransformedBlockPos(getTransformedBlockPos(pos, placement.getMirror(), placement.getRotation()), sub.getMirror(), sub.getRotation());
    }
    // World position of a region's container position (x, y, z): the negative-size shift, both transforms, the region offset, the origin
    public static BlockPos getWorldPosition(int x, int y, int z, BlockPos size, SchematicPlacement placement, SubRegionPlacement sub) {
        BlockPos local = new BlockPos(x + Math.min(0, size.getX() + 1), y + Math.min(0, size.getY() + 1), z + Math.min(0, size.getZ() + 1));
        return getTransformedPlacementPosition(local, placement, sub)
            .offset(getTransformedBlockPos(sub.getPos(), placement.getMirror(), placement.getRotation())).offset(placement.getOrigin());
    }
}
