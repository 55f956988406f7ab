// Stand-in for Litematica's material list of a placement (fi.dy.masa.litematica.materials.MaterialListPlacement).
package fi.dy.masa.litematica.materials;

import fi.dy.masa.litematica.config.Configs;
import fi.dy.masa.litematica.scheduler.TaskScheduler;
import fi.dy.masa.litematica.scheduler.tasks.TaskCountBlocksPlacement;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;

public class MaterialListPlacement extends MaterialListBase {
    private final SchematicPlacement placement;

    public MaterialListPlacement(SchematicPlacement placement, boolean reCreate) {
        this.placement = placement;
        if (reCreate) reCreateMaterialList();
    }

    @Override public String getName() { return placement.getName(); }

    // Counting runs as a scheduled task; it writes the entries when it finishes
    @Override public void reCreateMaterialList() {
        TaskScheduler.getInstanceClient().scheduleTask(new TaskCountBlocksPlacement(placement, this,
                Configs.Generic.MATERIAL_LIST_IGNORE_STATE.getBooleanValue()), 1);
    }
}
