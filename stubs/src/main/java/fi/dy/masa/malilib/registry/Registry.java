// Stand-in for malilib's registry holder (fi.dy.masa.malilib.registry.Registry).
package fi.dy.masa.malilib.registry;

import fi.dy.masa.malilib.util.data_syncer.EntityDataChestTracker;

public final class Registry {
    public static final EntityData ENTITY_DATA_REGISTRY = new EntityData();

    public static final class EntityData {
        private final EntityDataChestTracker chestTracker = new EntityDataChestTracker();

        public EntityDataChestTracker chestTracker() { return chestTracker; }
    }
}
