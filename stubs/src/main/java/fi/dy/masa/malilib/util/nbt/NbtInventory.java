// Stand-in for malilib's synced inventory snapshot (fi.dy.masa.malilib.util.nbt.NbtInventory).
package fi.dy.masa.malilib.util.nbt;

import java.util.List;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public final class NbtInventory {
    private final List<ItemStack> items;

    public NbtInventory(List<ItemStack> items) { this.items = List.copyOf(items); }

    public SimpleContainer toInventory(int size) {
        SimpleContainer container = new SimpleContainer(size);
        for (int slot = 0; slot < Math.min(size, items.size()); slot++) container.setItem(slot, items.get(slot).copy());
        return container;
    }
}
