// Stand-in for Minecraft's direction enum (net.minecraft.core.Direction).
package net.minecraft.core;

import java.util.Locale;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST;

    public String getName() { return name().toLowerCase(Locale.ROOT); }

    public enum Axis { X, Y, Z }
}
