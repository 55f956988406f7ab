// Stand-in for Litematica's per-region placement (fi.dy.masa.litematica.schematic.placement.SubRegionPlacement).
package fi.dy.masa.litematica.schematic.placement;

import fi.dy.masa.malilib.util.position.PositionUtils.CoordinateType;
import java.util.EnumSet;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

public class SubRegionPlacement {
    public enum RequiredEnabled { ANY, PLACEMENT_ENABLED }
    final String name;
    BlockPos pos;
    Rotation rotation = Rotation.NONE;
    Mirror mirror = Mirror.NONE;
    boolean enabled = true, render = true, ignoreEntities;
    final EnumSet<CoordinateType> locks = EnumSet.noneOf(CoordinateType.class);

    SubRegionPlacement(BlockPos pos, String name) { this.pos = pos; this.name = name; }
    public String getName() { return name; }
    public BlockPos getPos() { return pos; }
    public Rotation getRotation() { return rotation; }
    public Mirror getMirror() { return mirror; }
    public boolean isEnabled() { return enabled; }
    public boolean ignoreEntities() { return ignoreEntities; }
    public boolean isRenderingEnabled() { return render; }
    public void setRenderingEnabled(boolean render) { this.render = render; }
    public boolean isCoordinateLocked(CoordinateType type) { return locks.contains(type); }
    public void setCoordinateLocked(CoordinateType type, boolean locked) { if (locked) locks.add(type); else locks.remove(type); }
}
