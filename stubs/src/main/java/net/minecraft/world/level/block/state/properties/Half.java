// Stand-in for Minecraft's half of a stair or trapdoor values (net.minecraft.world.level.block.state.properties.Half).
package net.minecraft.world.level.block.state.properties;

public enum Half { TOP, BOTTOM }
