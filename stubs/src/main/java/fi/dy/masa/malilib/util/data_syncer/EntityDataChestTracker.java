// Stand-in for malilib's server-synced chest cache (fi.dy.masa.malilib.util.data_syncer.EntityDataChestTracker).
package fi.dy.masa.malilib.util.data_syncer;

import fi.dy.masa.malilib.util.nbt.NbtInventory;

public final class EntityDataChestTracker {
    // Filled only by a server data sync, which singleplayer never sends
    private NbtInventory enderCache;

    public NbtInventory getEnderCache() { return enderCache; }
}
