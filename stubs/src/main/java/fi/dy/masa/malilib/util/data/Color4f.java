// Stand-in for malilib's RGBA color (fi.dy.masa.malilib.util.data.Color4f).
package fi.dy.masa.malilib.util.data;

public class Color4f {
    private final float r, g, b, a;
    public final int intValue;
    public Color4f(float r, float g, float b, float a) {
        this.r = r; this.g = g; this.b = b; this.a = a;
        intValue = ch(a) << 24 | ch(r) << 16 | ch(g) << 8 | ch(b);
    }
    private static int ch(float v) { return Math.round(Math.clamp(v, 0F, 1F) * 255F); }
    public static Color4f fromColor(int argb) {
        return new Color4f((argb >> 16 & 255) / 255F, (argb >> 8 & 255) / 255F, (argb & 255) / 255F, (argb >>> 24) / 255F);
    }
    @Override public boolean equals(Object o) { return o instanceof Color4f c && r == c.r && g == c.g && b == c.b && a == c.a; }
    @Override public int hashCode() { return intValue; }
}
