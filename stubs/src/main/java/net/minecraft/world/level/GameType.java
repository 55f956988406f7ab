// Stand-in for Minecraft's game mode (net.minecraft.world.level.GameType).
package net.minecraft.world.level;

/**
 * Only CREATIVE exists here; Minecraft also has survival, adventure and spectator.
 */
public enum GameType { CREATIVE }
