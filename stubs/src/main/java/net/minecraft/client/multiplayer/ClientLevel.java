// Stand-in for the client's world (net.minecraft.client.multiplayer.ClientLevel), a view over the server's.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private final ClientChunkCache chunks = new ClientChunkCache();
    private final RegistryAccess registries = new RegistryAccess();

    public ClientLevel(Level shared) { super(shared); }

    public RegistryAccess registryAccess() { return registries; }

    public ClientChunkCache getChunkSource() { return chunks; }

    public int getMinY() { return -64; }

    public int getMaxY() { return 319; }

    /**
     * Only the entity's position is tested against the box; Minecraft tests whether the entity's
     * bounding box intersects it.
     */
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return entities.stream().filter(e -> e != except && box.contains(e.getX(), e.getY(), e.getZ()) && filter.test(e)).toList();
    }
}
