// Stand-in for Minecraft's block state (net.minecraft.world.level.block.state.BlockState): one canonical instance per combination.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.StringJoiner;
import java.util.function.UnaryOperator;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final StateDefinition definition;
    final Comparable<?>[] values;
    final int index;

    BlockState(Block block, StateDefinition definition, Comparable<?>[] values, int index) {
        this.block = block; this.definition = definition; this.values = values; this.index = index;
    }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean isAir() { return block == Blocks.AIR; }
    public Collection<Property<?>> getProperties() { return definition.getProperties(); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) { return (T) values[definition.slot(property)]; }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) { return definition.with(this, property, value); }

    /**
     * Turns every Direction-valued property and nothing else, where Minecraft rotates and mirrors
     * through per-block code that also remaps values such as sign rotation, stair shape and fence
     * sides.
     */
    public BlockState mirror(Mirror mirror) { return turn(mirror::mirror); }
    public BlockState rotate(Rotation rotation) { return turn(rotation::rotate); }

    private BlockState turn(UnaryOperator<Direction> turn) {
        BlockState state = this;
        int i = 0;
        for (Property<?> property : getProperties()) {
            if (values[i++] instanceof Direction d) state = definition.with(state, property, turn.apply(d));
        }
        return state;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString() {
        StringJoiner text = new StringJoiner(",", "[", "]").setEmptyValue("");
        int i = 0;
        for (Property property : getProperties()) text.add(property.getName() + "=" + property.getName(values[i++]));
        return block + text.toString();
    }
}
