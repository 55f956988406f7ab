/*
 * A Fabric client entry point that starts ProjectionClient only when Litematica, MaLiLib and the
 * three required Fabric API modules are all loaded.
 */
package mireza.projection;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class ProjectionBootstrap implements ClientModInitializer {
    public static boolean available() {
        FabricLoader loader = FabricLoader.getInstance();
        return loader.isModLoaded("litematica")
                && loader.isModLoaded("malilib")
                && loader.isModLoaded("fabric-command-api-v2")
                && loader.isModLoaded("fabric-networking-api-v1")
                && loader.isModLoaded("fabric-lifecycle-events-v1");
    }

    @Override
    public void onInitializeClient() {
        // Nothing is initialised if any of the five modules is missing.
        if (available()) new ProjectionClient().onInitializeClient();
    }
}
