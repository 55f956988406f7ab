// Stand-in for Minecraft's item source interface (net.minecraft.world.level.ItemLike), implemented by Item and Block.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
