// Stand-in for Minecraft's block item (net.minecraft.world.item.BlockItem): named after its block.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) {
        super(null, stackSize(BuiltInRegistries.BLOCK.getKey(block).getPath()));
        this.block = block;
    }

    /**
     * Every other block gets 64; the game's beds stack singly.
     */
    private static int stackSize(String path) { return path.endsWith("shulker_box") ? 1 : path.endsWith("sign") ? 16 : 64; }

    public Block getBlock() { return block; }
    @Override public Component getName() { return block.getName(); }
}
