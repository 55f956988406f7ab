// Stand-in for Minecraft's item stack (net.minecraft.world.item.ItemStack): item, count and data components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    // Vanilla item NBT: {id, count, components{minecraft:custom_name: "text", minecraft:container: [{slot, item}], other ids kept raw}}.
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) { return decode((Tag) input); }
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            return stack.isEmpty() ? DataResult.error("Empty stack cannot be encoded") : DataResult.success((T) encode(stack));
        }
    };

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item.asItem(); this.count = count; }

    private static DataResult<ItemStack> decode(Tag input) {
        if (!(input instanceof CompoundTag tag)) return DataResult.error("Not a compound: " + input);
        String id = tag.getString("id");
        Item item = id.isEmpty() ? null : BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null || item == Items.AIR) return DataResult.error("Unknown or missing item id: '" + id + "'");
        // Takes any count, including zero or negative; the game's item codec rejects counts
        // outside 1 to 99.
        ItemStack stack = new ItemStack(item, tag.contains("count") ? tag.getInt("count") : 1);
        CompoundTag comps = tag.getCompound("components");
        for (String key : comps.keySet()) switch (key) {
            // Only a plain string is read, so a compound text component gives an empty name here,
            // while the game reads it as text.
            case "minecraft:custom_name" -> stack.set(DataComponents.CUSTOM_NAME, Component.literal(comps.getString(key)));
            case "minecraft:container" -> {
                ListTag list = comps.getList(key);
                List<ItemStack> items = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    CompoundTag entry = list.getCompound(i);
                    DataResult<ItemStack> inner = decode(entry.getCompound("item"));
                    if (inner.result().isEmpty()) return inner;
                    // Any slot is taken here, and a negative one throws from items.set; the game's
                    // container component allows only slots 0 to 255.
                    int slot = entry.getInt("slot");
                    while (items.size() <= slot) items.add(EMPTY);
                    items.set(slot, inner.getOrThrow());
                }
                stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
            }
            // Unknown component ids are kept as raw tags here; the game's codec fails on a
            // component id it does not know.
            default -> stack.components.put(new DataComponentType<Tag>(key), comps.get(key).copy());
        }
        return DataResult.success(stack);
    }

    private static CompoundTag encode(ItemStack stack) {
        CompoundTag tag = new CompoundTag(), comps = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(stack.item).toString());
        tag.putInt("count", stack.count);
        stack.components.forEach((type, value) -> comps.put(type.key(), switch (value) {
            case Component c -> new StringTag(c.getString());
            case ItemContainerContents c -> {
                ListTag list = new ListTag();
                for (int i = 0; i < c.items().size(); i++) if (!c.items().get(i).isEmpty()) {
                    CompoundTag entry = new CompoundTag();
                    entry.putInt("slot", i);
                    entry.put("item", encode(c.items().get(i)));
                    list.add(entry);
                }
                yield list;
            }
            default -> ((Tag) value).copy();
        }));
        if (comps.size() > 0) tag.put("components", comps);
        return tag;
    }

    public static int hashItemAndComponents(ItemStack stack) { return 31 * stack.getItem().hashCode() + stack.components.hashCode(); }
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }
    public static boolean matches(ItemStack a, ItemStack b) {
        return a.isEmpty() && b.isEmpty() || a.count == b.count && isSameItemSameComponents(a, b);
    }

    public ItemStack copy() { return copyWithCount(count); }
    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, count);
        s.components.putAll(components);
        return s;
    }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public int getMaxStackSize() { return item.getMaxStackSize(); }
    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public boolean is(Item other) { return getItem() == other; }
    public Component getHoverName() { Component name = get(DataComponents.CUSTOM_NAME); return name != null ? name : getItem().getName(); }
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }
    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) { return (T) (value == null ? components.remove(type) : components.put(type, value)); }
}
