// Stand-in for Minecraft's redstone wire side values (net.minecraft.world.level.block.state.properties.RedstoneSide).
package net.minecraft.world.level.block.state.properties;

public enum RedstoneSide { UP, SIDE, NONE }
