// Stand-in for the client's chunk cache (net.minecraft.client.multiplayer.ClientChunkCache): chunks within 4 of the player.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;

public class ClientChunkCache {
    /**
     * Radius is fixed; Minecraft follows the view distance.
     */
    private static final int RADIUS = 4;
    private Set<ChunkPos> loaded = new HashSet<>();

    public boolean hasChunk(int x, int z) { return loaded.contains(new ChunkPos(x, z)); }

    // Recomputes the loaded set around the player; returns the chunks that just came into view.
    public List<ChunkPos> update(Entity player) {
        int px = (int) Math.floor(player.getX()) >> 4, pz = (int) Math.floor(player.getZ()) >> 4;
        Set<ChunkPos> now = new HashSet<>();
        List<ChunkPos> added = new ArrayList<>();
        for (int x = px - RADIUS; x <= px + RADIUS; x++)
            for (int z = pz - RADIUS; z <= pz + RADIUS; z++) {
                ChunkPos pos = new ChunkPos(x, z);
                now.add(pos);
                if (!loaded.contains(pos)) added.add(pos);
            }
        loaded = now;
        return added;
    }
}
