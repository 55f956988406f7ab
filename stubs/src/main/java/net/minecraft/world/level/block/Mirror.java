// Stand-in for Minecraft's mirror transform (net.minecraft.world.level.block.Mirror).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    // LEFT_RIGHT swaps north and south, FRONT_BACK swaps east and west.
    public Direction mirror(Direction d) {
        return switch (this) {
            case LEFT_RIGHT -> d == Direction.NORTH ? Direction.SOUTH : d == Direction.SOUTH ? Direction.NORTH : d;
            case FRONT_BACK -> d == Direction.EAST ? Direction.WEST : d == Direction.WEST ? Direction.EAST : d;
            case NONE -> d;
        };
    }
}
