// Stand-in for Litematica's placement manager (fi.dy.masa.litematica.schematic.placement.SchematicPlacementManager).
package fi.dy.masa.litematica.schematic.placement;

import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SchematicPlacementManager {
    private final List<SchematicPlacement> placements = new ArrayList<>();
    private SchematicPlacement selected;
    /**
     * printMessages is ignored and nothing is rendered; Litematica shows messages and rebuilds the
     * schematic view.
     */
    public void addSchematicPlacement(SchematicPlacement placement, boolean printMessages) { if (!placements.contains(placement)) placements.add(placement); }
    public void removeSchematicPlacement(SchematicPlacement placement) { if (placements.remove(placement) && selected == placement) selected = null; }
    public List<SchematicPlacement> getAllSchematicsPlacements() { return Collections.unmodifiableList(placements); }
    public List<SchematicPlacement> getAllPlacementsOfSchematic(LitematicaSchematic schematic) { return placements.stream().filter(p -> p.getSchematic() == schematic).toList(); }
    public SchematicPlacement getSelectedSchematicPlacement() { return selected; }
    public void setSelectedSchematicPlacement(SchematicPlacement placement) { selected = placement; }
}
