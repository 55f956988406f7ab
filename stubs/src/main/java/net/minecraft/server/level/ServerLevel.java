// Stand-in for the server's world (net.minecraft.server.level.ServerLevel).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    /**
     * Always returns true; the game can return false.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        BlockPos key = new BlockPos(pos.getX(), pos.getY(), pos.getZ());
        if (state.isAir()) blocks.remove(key);
        else blocks.put(key, state);
        return true;
    }
}
