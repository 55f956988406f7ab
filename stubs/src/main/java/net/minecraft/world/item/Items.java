// Stand-in for Minecraft's item constants (net.minecraft.world.item.Items); block items come from Blocks' registration.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = BuiltInRegistries.ITEM.register(Identifier.parse("air"), new Item("空气", 64)),
        ARMOR_STAND = BuiltInRegistries.ITEM.register(Identifier.parse("armor_stand"), new Item("盔甲架", 16)),
        BARREL = get("barrel"), COBBLESTONE = get("cobblestone"), COBBLESTONE_SLAB = get("cobblestone_slab"), ENDER_CHEST = get("ender_chest"),
        GLASS = get("glass"), GOLD_BLOCK = get("gold_block"), REDSTONE = get("redstone"), SHULKER_BOX = get("shulker_box"), STONE = get("stone");

    private Items() {}

    private static Item get(String id) { return BuiltInRegistries.ITEM.getValue(Identifier.parse(id)); }
}
