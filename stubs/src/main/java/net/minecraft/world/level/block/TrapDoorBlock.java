// Stand-in for Minecraft's trapdoor block (net.minecraft.world.level.block.TrapDoorBlock).
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock(String name) {
        super(name, HORIZONTAL_FACING, HALF, OPEN, POWERED, WATERLOGGED);
    }
}
