// Stand-in for malilib's item kind key (fi.dy.masa.malilib.util.data.ItemType): an item with its components.
package fi.dy.masa.malilib.util.data;

import net.minecraft.world.item.ItemStack;

public final class ItemType {
    private final ItemStack stack;

    public ItemType(ItemStack stack) { this.stack = stack.copyWithCount(1); }

    public ItemStack getStack() { return stack; }

    @Override public boolean equals(Object o) { return o instanceof ItemType t && ItemStack.isSameItemSameComponents(stack, t.stack); }
    @Override public int hashCode() { return ItemStack.hashItemAndComponents(stack); }
}
