// Stand-in for Minecraft's block (net.minecraft.world.level.block.Block): a zh_cn name, its states and its item.
package net.minecraft.world.level.block;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class Block implements ItemLike {
    private static final Map<BlockState, Integer> IDS = new IdentityHashMap<>();
    private final String name;
    private final StateDefinition stateDefinition;
    BlockState defaultState;
    Item item;
    Block standing; // the block whose item a wall form gives

    /**
     * Takes a name and the state properties directly, where Minecraft's Block takes
     * BlockBehaviour.Properties.
     */
    public Block(String name, Property<?>... properties) {
        this.name = name;
        stateDefinition = new StateDefinition(this, properties);
        defaultState = stateDefinition.getPossibleStates().getFirst();
        for (BlockState state : stateDefinition.getPossibleStates()) IDS.put(state, IDS.size());
    }

    public static int getId(BlockState state) { return IDS.get(state); }
    public BlockState defaultBlockState() { return defaultState; }
    public StateDefinition getStateDefinition() { return stateDefinition; }
    /**
     * Gives the literal zh_cn name in this stub, where Minecraft gives a translatable component.
     */
    public MutableComponent getName() { return Component.literal(name); }
    @Override public Item asItem() { return standing != null ? standing.asItem() : item != null ? item : Items.AIR; }
    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
