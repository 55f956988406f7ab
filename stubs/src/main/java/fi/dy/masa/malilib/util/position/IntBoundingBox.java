// Stand-in for malilib's integer block box (fi.dy.masa.malilib.util.position.IntBoundingBox), corners inclusive.
package fi.dy.masa.malilib.util.position;

public record IntBoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {}
