// Stand-in for malilib's render layer mode (fi.dy.masa.malilib.util.LayerMode).
package fi.dy.masa.malilib.util;

public enum LayerMode { ALL, SINGLE_LAYER }
