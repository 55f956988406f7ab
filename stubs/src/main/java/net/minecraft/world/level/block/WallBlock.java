// Stand-in for Minecraft's wall block (net.minecraft.world.level.block.WallBlock).
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;

public class WallBlock extends Block {
    public WallBlock(String name) {
        super(name, UP, NORTH_WALL, EAST_WALL, SOUTH_WALL, WEST_WALL, WATERLOGGED);
        defaultState = defaultState.setValue(UP, true);
    }
}
