// Stand-in for Minecraft's container block entity base (net.minecraft.world.level.block.entity.BaseContainerBlockEntity).
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items;

    protected BaseContainerBlockEntity(BlockPos pos, BlockState state, int size) {
        super(pos, state);
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    // Items: [{item NBT as ItemStack.CODEC writes it, Slot: byte}], empty slots skipped.
    @Override protected void saveAdditional(CompoundTag tag) {
        // Writes only the Items list, where Minecraft's container block entities also save a
        // custom name and lock key.
        ListTag list = new ListTag();
        for (int i = 0; i < items.length; i++) if (!items[i].isEmpty()) {
            CompoundTag entry = (CompoundTag) ItemStack.CODEC.encodeStart(NbtOps.INSTANCE, items[i]).getOrThrow();
            entry.putByte("Slot", (byte) i);
            list.add(entry);
        }
        tag.put("Items", list);
    }
}
