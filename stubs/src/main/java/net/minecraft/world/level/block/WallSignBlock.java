// Stand-in for Minecraft's wall sign block (net.minecraft.world.level.block.WallSignBlock).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class WallSignBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public WallSignBlock(String name) { super(name, FACING, BlockStateProperties.WATERLOGGED); }
}
