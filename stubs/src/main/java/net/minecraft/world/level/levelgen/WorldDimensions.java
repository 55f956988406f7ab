// Stand-in for a world's dimension set (net.minecraft.world.level.levelgen.WorldDimensions).
package net.minecraft.world.level.levelgen;

public class WorldDimensions {}
