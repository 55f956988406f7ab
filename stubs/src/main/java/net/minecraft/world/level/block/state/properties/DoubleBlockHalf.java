// Stand-in for Minecraft's door half values (net.minecraft.world.level.block.state.properties.DoubleBlockHalf).
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf { UPPER, LOWER }
