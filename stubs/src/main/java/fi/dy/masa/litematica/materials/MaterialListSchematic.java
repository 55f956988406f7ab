// Stand-in for Litematica's material list of a schematic file (fi.dy.masa.litematica.materials.MaterialListSchematic).
package fi.dy.masa.litematica.materials;

import com.google.common.collect.ImmutableList;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import java.util.Collection;

public class MaterialListSchematic extends MaterialListBase {
    private final LitematicaSchematic schematic;
    private final ImmutableList<String> regions;

    public MaterialListSchematic(LitematicaSchematic schematic, boolean reCreate) {
        this(schematic, schematic.getAreaSizes().keySet(), reCreate);
    }

    public MaterialListSchematic(LitematicaSchematic schematic, Collection<String> regions, boolean reCreate) {
        this.schematic = schematic;
        this.regions = ImmutableList.copyOf(regions);
        if (reCreate) reCreateMaterialList();
    }

    @Override public String getName() { return schematic.getMetadata().getName(); }

    @Override public void reCreateMaterialList() {
        setMaterialListEntries(MaterialListUtils.createMaterialListFor(schematic, regions));
    }
}
