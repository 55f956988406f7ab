// Stand-in for Minecraft's rotation transform (net.minecraft.world.level.block.Rotation).
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.Direction;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    private static final List<Direction> CLOCKWISE = List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);

    public Rotation getRotated(Rotation other) { return values()[(ordinal() + other.ordinal()) % 4]; }

    // Turns horizontal directions by this many quarter turns clockwise; up and down stay.
    public Direction rotate(Direction d) {
        int i = CLOCKWISE.indexOf(d);
        return i < 0 ? d : CLOCKWISE.get((i + ordinal()) % 4);
    }
}
