// Stand-in for a world's data-pack configuration (net.minecraft.world.level.WorldDataConfiguration).
package net.minecraft.world.level;

public final class WorldDataConfiguration {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration();

    private WorldDataConfiguration() {}
}
