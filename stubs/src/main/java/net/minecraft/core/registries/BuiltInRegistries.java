// Stand-in for Minecraft's built-in registries (net.minecraft.core.registries.BuiltInRegistries): blocks and items.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();

    static {
        Object fill = Blocks.AIR; // loads Blocks, which loads Items when its blocks are in
    }

    private BuiltInRegistries() {}
}
