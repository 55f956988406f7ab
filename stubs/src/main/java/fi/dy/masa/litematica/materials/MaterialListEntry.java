// Stand-in for Litematica's material list row data (fi.dy.masa.litematica.materials.MaterialListEntry).
package fi.dy.masa.litematica.materials;

import net.minecraft.world.item.ItemStack;

public class MaterialListEntry {
    private final ItemStack stack;
    private final int total, missing, mismatched;
    private int available;

    public MaterialListEntry(ItemStack stack, int total, int missing, int mismatched, int available) {
        this.stack = stack; this.total = total; this.missing = missing; this.mismatched = mismatched; this.available = available;
    }

    public ItemStack getStack() { return stack; }
    public int getCountTotal() { return total; }
    public int getCountMissing() { return missing; }
    public int getCountMismatched() { return mismatched; }
    public int getCountAvailable() { return available; }
    public void setCountAvailable(int available) { this.available = available; }
}
