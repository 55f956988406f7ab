// Stand-in for Minecraft's item (net.minecraft.world.item.Item): a zh_cn name and a stack limit.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final String name;
    private final int maxStackSize;

    public Item(String name, int maxStackSize) { this.name = name; this.maxStackSize = maxStackSize; }

    public Component getName() { return Component.literal(name); }
    public int getMaxStackSize() { return maxStackSize; }
    @Override public Item asItem() { return this; }
    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }
}
