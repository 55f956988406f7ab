// Stand-in for the world presets (net.minecraft.world.level.levelgen.presets.WorldPresets).
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.levelgen.WorldDimensions;

public final class WorldPresets {
    private WorldPresets() {}

    /**
     * Both ignore registries, unlike Minecraft, which builds dimensions from them.
     */
    public static WorldDimensions createNormalWorldDimensions(HolderLookup.Provider registries) { return new WorldDimensions(); }

    public static WorldDimensions createTestWorldDimensions(HolderLookup.Provider registries) { return new WorldDimensions(); }
}
