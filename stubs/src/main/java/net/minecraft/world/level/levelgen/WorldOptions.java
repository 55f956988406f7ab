// Stand-in for a new world's generation options (net.minecraft.world.level.levelgen.WorldOptions).
package net.minecraft.world.level.levelgen;

public record WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {}
