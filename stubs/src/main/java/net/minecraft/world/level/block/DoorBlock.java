// Stand-in for Minecraft's door block (net.minecraft.world.level.block.DoorBlock).
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;

public class DoorBlock extends Block {
    public DoorBlock(String name) {
        super(name, HORIZONTAL_FACING, DOUBLE_BLOCK_HALF, DOOR_HINGE, OPEN, POWERED);
    }
}
