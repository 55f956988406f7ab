// Stand-in for Minecraft's block state table (net.minecraft.world.level.block.state.StateDefinition): every combination, built once.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition {
    private final Block owner;
    private final List<Property<?>> properties;
    private final int[] strides;
    private final List<BlockState> states = new ArrayList<>();

    public StateDefinition(Block owner, Property<?>... properties) {
        this.owner = owner;
        this.properties = Stream.of(properties).sorted(Comparator.comparing(p -> p.getName())).toList();
        strides = new int[properties.length];
        int count = 1;
        for (int i = strides.length - 1; i >= 0; i--) {
            strides[i] = count;
            count *= this.properties.get(i).getPossibleValues().size();
        }
        for (int index = 0; index < count; index++) {
            Comparable<?>[] values = new Comparable<?>[strides.length];
            for (int i = 0; i < values.length; i++) {
                List<?> possible = this.properties.get(i).getPossibleValues();
                values[i] = (Comparable<?>) possible.get(index / strides[i] % possible.size());
            }
            states.add(new BlockState(owner, this, values, index));
        }
    }

    public Property<?> getProperty(String name) {
        return properties.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    public Collection<Property<?>> getProperties() { return properties; }
    public List<BlockState> getPossibleStates() { return states; }

    int slot(Property<?> property) {
        int i = properties.indexOf(property);
        if (i < 0) throw new IllegalArgumentException("Cannot use property " + property.getName() + " as it does not exist in " + owner);
        return i;
    }

    BlockState with(BlockState state, Property<?> property, Object value) {
        int i = slot(property), to = property.getPossibleValues().indexOf(value);
        if (to < 0) throw new IllegalArgumentException("Cannot set property " + property.getName() + " to " + value + " on " + owner);
        return states.get(state.index + (to - property.getPossibleValues().indexOf(state.values[i])) * strides[i]);
    }
}
