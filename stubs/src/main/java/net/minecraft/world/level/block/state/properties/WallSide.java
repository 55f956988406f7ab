// Stand-in for Minecraft's wall side height values (net.minecraft.world.level.block.state.properties.WallSide).
package net.minecraft.world.level.block.state.properties;

public enum WallSide { NONE, LOW, TALL }
