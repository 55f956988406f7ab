// Stand-in for malilib's position helpers (fi.dy.masa.malilib.util.position.PositionUtils): only the coordinate enum.
package fi.dy.masa.malilib.util.position;

public final class PositionUtils {
    private PositionUtils() {}
    public enum CoordinateType { X, Y, Z }
}
