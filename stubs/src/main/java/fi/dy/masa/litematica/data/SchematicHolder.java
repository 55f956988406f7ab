// Stand-in for Litematica's loaded-schematic list (fi.dy.masa.litematica.data.SchematicHolder).
package fi.dy.masa.litematica.data;

import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import java.util.ArrayList;
import java.util.List;

public class SchematicHolder {
    private static final SchematicHolder INSTANCE = new SchematicHolder();
    private final List<LitematicaSchematic> schematics = new ArrayList<>();
    public static SchematicHolder getInstance() { return INSTANCE; }
    /**
     * The boolean is ignored, so an equal schematic is never added twice, while in Litematica the
     * flag decides whether duplicates are allowed.
     */
    public void addSchematic(LitematicaSchematic schematic, boolean feedback) { if (!schematics.contains(schematic)) schematics.add(schematic); }
    public boolean removeSchematic(LitematicaSchematic schematic) { return schematics.remove(schematic); }
}
