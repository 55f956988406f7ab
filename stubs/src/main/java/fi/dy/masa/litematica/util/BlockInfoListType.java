// Stand-in for Litematica's block list scope (fi.dy.masa.litematica.util.BlockInfoListType).
package fi.dy.masa.litematica.util;

public enum BlockInfoListType { ALL, RENDER_LAYERS }
