// Stand-in for Minecraft's NBT helpers (net.minecraft.nbt.NbtUtils): block states as {Name, Properties}.
package net.minecraft.nbt;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {}

    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag(), props = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        for (Property<?> p : state.getProperties()) props.putString(p.getName(), valueName(state, p));
        if (props.size() > 0) tag.put("Properties", props);
        return tag;
    }

    public static BlockState readBlockState(CompoundTag tag) {
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(tag.getString("Name")));
        if (block == null) return Blocks.AIR.defaultBlockState();
        BlockState state = block.defaultBlockState();
        CompoundTag props = tag.getCompound("Properties");
        for (String key : props.keySet()) {
            Property<?> p = block.getStateDefinition().getProperty(key);
            // A value the property cannot parse is skipped silently here; Minecraft skips it too
            // but logs a warning.
            if (p != null) state = withValue(state, p, props.getString(key));
        }
        return state;
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> p) { return p.getName(state.getValue(p)); }
    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> p, String value) {
        return p.getValue(value).map(v -> state.setValue(p, v)).orElse(state);
    }
}
