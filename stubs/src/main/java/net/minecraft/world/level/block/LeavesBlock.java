// Stand-in for Minecraft's leaves block (net.minecraft.world.level.block.LeavesBlock).
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;

public class LeavesBlock extends Block {
    public LeavesBlock(String name) {
        super(name, DISTANCE, PERSISTENT, WATERLOGGED);
        defaultState = defaultState.setValue(DISTANCE, 7);
    }
}
