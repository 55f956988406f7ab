// Stand-in for Litematica's selection box (fi.dy.masa.litematica.selection.Box): two corner positions and a name.
package fi.dy.masa.litematica.selection;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class Box {
    private final BlockPos pos1, pos2;
    private final String name;
    public Box(BlockPos pos1, BlockPos pos2, String name) { this.pos1 = pos1; this.pos2 = pos2; this.name = name; }
    public BlockPos getPos1() { return pos1; }
    public BlockPos getPos2() { return pos2; }
    public String getName() { return name; }
    public BoundingBox toVanilla() {
        return new BoundingBox(Math.min(pos1.getX(), pos2.getX()), Math.min(pos1.getY(), pos2.getY()), Math.min(pos1.getZ(), pos2.getZ()),
            Math.max(pos1.getX(), pos2.getX()), Math.max(pos1.getY(), pos2.getY()), Math.max(pos1.getZ(), pos2.getZ()));
    }
}
