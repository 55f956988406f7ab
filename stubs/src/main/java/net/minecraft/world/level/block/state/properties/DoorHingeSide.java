// Stand-in for Minecraft's door hinge side values (net.minecraft.world.level.block.state.properties.DoorHingeSide).
package net.minecraft.world.level.block.state.properties;

public enum DoorHingeSide { LEFT, RIGHT }
