// Stand-in for Litematica's schematic metadata (fi.dy.masa.litematica.schematic.SchematicMetadata); counts are computed on write.
package fi.dy.masa.litematica.schematic;

public class SchematicMetadata {
    String name = "", author = "", description = "";
    long timeCreated, timeModified;
    public String getName() { return name; }
}
