// Stand-in for Fabric API's client chunk events (net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents).
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.chunk.LevelChunk;

public final class ClientChunkEvents {
    /**
     * Only loads here; Fabric also fires CHUNK_UNLOAD.
     */
    public static final Event<Load> CHUNK_LOAD = new Event<>();

    @FunctionalInterface
    public interface Load { void onChunkLoad(ClientLevel world, LevelChunk chunk); }
}
