// Stand-in for Minecraft's container item component (net.minecraft.world.item.component.ItemContainerContents).
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.world.item.ItemStack;

// items: in slot order, empty slots as EMPTY, no trailing empties.
public record ItemContainerContents(List<ItemStack> items) {
    public static ItemContainerContents fromItems(List<ItemStack> stacks) {
        List<ItemStack> items = new ArrayList<>(stacks.stream().map(ItemStack::copy).toList());
        while (!items.isEmpty() && items.getLast().isEmpty()) items.removeLast();
        return new ItemContainerContents(List.copyOf(items));
    }
    public Stream<ItemStack> itemCopies() { return items.stream().filter(s -> !s.isEmpty()).map(ItemStack::copy); }
    @Override public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents c) || c.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) if (!ItemStack.matches(items.get(i), c.items.get(i))) return false;
        return true;
    }
    @Override public int hashCode() {
        int h = 0;
        for (ItemStack s : items) h = h * 31 + (s.isEmpty() ? 0 : ItemStack.hashItemAndComponents(s) * 31 + s.getCount());
        return h;
    }
}
