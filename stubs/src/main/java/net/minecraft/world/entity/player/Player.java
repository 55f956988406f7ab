// Stand-in for Minecraft's player (net.minecraft.world.entity.player.Player).
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class Player extends Entity {
    private final Inventory inventory;
    private final UUID uuid;

    protected Player(String name) {
        super(Identifier.parse("minecraft:player"));
        inventory = new Inventory();
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    // Another view of the same player: same inventory, position and id.
    protected Player(Player shared) {
        super(shared);
        inventory = shared.inventory;
        uuid = shared.uuid;
    }

    public Inventory getInventory() { return inventory; }

    public ItemStack getOffhandItem() { return inventory.getItem(Inventory.OFFHAND); }

    public UUID getUUID() { return uuid; }
}
