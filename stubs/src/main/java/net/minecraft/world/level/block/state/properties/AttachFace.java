// Stand-in for Minecraft's button mounting face values (net.minecraft.world.level.block.state.properties.AttachFace).
package net.minecraft.world.level.block.state.properties;

public enum AttachFace { FLOOR, WALL, CEILING }
