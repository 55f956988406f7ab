// Stand-in for Litematica's global client data (fi.dy.masa.litematica.data.DataManager).
package fi.dy.masa.litematica.data;

import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacementManager;
import fi.dy.masa.malilib.util.position.LayerRange;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;

public final class DataManager {
    private static final SchematicPlacementManager PLACEMENTS = new SchematicPlacementManager();
    private static final LayerRange RENDER_RANGE = new LayerRange();
    private static MaterialListBase materialList;
    private DataManager() {}
    public static SchematicPlacementManager getSchematicPlacementManager() { return PLACEMENTS; }
    public static LayerRange getRenderLayerRange() { return RENDER_RANGE; }
    public static MaterialListBase getMaterialList() { return materialList; }
    public static void setMaterialList(MaterialListBase list) { materialList = list; }
    /**
     * Always the schematics folder under the game directory, while Litematica can be set to use a
     * custom base folder instead.
     */
    public static Path getSchematicsBaseDirectory() { return Minecraft.getInstance().gameDirectory.toPath().resolve("schematics"); }
}
