// Stand-in for Litematica's block state helpers (fi.dy.masa.litematica.util.BlockUtils).
package fi.dy.masa.litematica.util;

import java.util.Objects;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockUtils {
    private BlockUtils() {}
    public static boolean areStatesEqualIgnoringAge(BlockState a, BlockState b) {
        if (a.getBlock() != b.getBlock()) return false;
        for (Property<?> p : a.getProperties()) if (!p.getName().equals("age") && !Objects.equals(a.getValue(p), b.getValue(p))) return false;
        return true;
    }
}
