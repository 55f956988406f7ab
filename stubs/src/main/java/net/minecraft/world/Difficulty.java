// Stand-in for Minecraft's difficulty (net.minecraft.world.Difficulty).
package net.minecraft.world;

/**
 * Only PEACEFUL exists here; Minecraft also has EASY, NORMAL and HARD.
 */
public enum Difficulty { PEACEFUL }
