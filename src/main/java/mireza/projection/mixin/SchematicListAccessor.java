/*
 * Exposes the schematic and regions fields of MaterialListSchematic as getters generated by Mixin,
 * reachable by casting a MaterialListSchematic to this interface; no setters are declared.
 */
package mireza.projection.mixin;

import com.google.common.collect.ImmutableList;

import fi.dy.masa.litematica.materials.MaterialListSchematic;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = MaterialListSchematic.class, remap = false)
public interface SchematicListAccessor {
    @Accessor("schematic")
    LitematicaSchematic mireza$schematic();

    @Accessor("regions")
    ImmutableList<String> mireza$regions();
}
