// Stand-in for Litematica's block state palette (fi.dy.masa.litematica.schematic.container.ILitematicaBlockStatePalette).
package fi.dy.masa.litematica.schematic.container;

import net.minecraft.world.level.block.state.BlockState;

public interface ILitematicaBlockStatePalette {
    int getPaletteSize();
    BlockState getBlockState(int id); // null when out of range
}
