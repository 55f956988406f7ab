// Stand-in for Minecraft's world (net.minecraft.world.level.Level): blocks (absent = air) and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    protected final Map<BlockPos, BlockState> blocks;
    protected final List<Entity> entities;

    public Level() {
        blocks = new HashMap<>();
        entities = new ArrayList<>();
    }

    // A view over another level's store (client and server share one world).
    protected Level(Level shared) {
        blocks = shared.blocks;
        entities = shared.entities;
    }

    /**
     * Unset positions give air at any height, even where Minecraft gives void air.
     */
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    public List<Entity> entities() { return entities; }
}
