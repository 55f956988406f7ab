/*
 * Exposes MaterialListPlacement's placement field as mireza$placement(). CompleteMaterialListMixin
 * casts the list to this interface to obtain it.
 */
package mireza.projection.mixin;

import fi.dy.masa.litematica.materials.MaterialListPlacement;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = MaterialListPlacement.class, remap = false)
public interface PlacementListAccessor {
    @Accessor("placement")
    SchematicPlacement mireza$placement();
}
