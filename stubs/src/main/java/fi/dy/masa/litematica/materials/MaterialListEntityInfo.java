// Stand-in for Litematica's entity material key (fi.dy.masa.litematica.materials.MaterialListEntityInfo).
package fi.dy.masa.litematica.materials;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

// One entity kind; it costs the item registered under the same id (an armor stand costs an armor stand)
public record MaterialListEntityInfo(Identifier type) {
    public Item item() {
        Item item = BuiltInRegistries.ITEM.getValue(type);
        return item == Items.AIR ? null : item;
    }
}
