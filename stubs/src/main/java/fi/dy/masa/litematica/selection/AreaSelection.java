// Stand-in for Litematica's area selection (fi.dy.masa.litematica.selection.AreaSelection): named boxes and an origin.
package fi.dy.masa.litematica.selection;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;

public class AreaSelection {
    private final Map<String, Box> boxes = new LinkedHashMap<>();
    /**
     * Unset, this stays zero; Litematica instead derives the effective origin from the boxes.
     */
    private BlockPos origin = BlockPos.ZERO;
    public void setExplicitOrigin(BlockPos origin) { this.origin = origin; }
    public boolean addSubRegionBox(Box box, boolean replace) {
        if (!replace && boxes.containsKey(box.getName())) return false;
        boxes.put(box.getName(), box);
        return true;
    }
    // Internal (LitematicaSchematic.createEmptySchematic)
    public BlockPos getEffectiveOrigin() { return origin; }
    public Collection<Box> getAllSubRegionBoxes() { return boxes.values(); }
}
