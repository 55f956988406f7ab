// Stand-in for the player's inventory (net.minecraft.world.entity.player.Inventory): 36 slots, then the offhand.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;

public class Inventory extends SimpleContainer {
    /**
     * Minecraft's inventory also has four armor slots and puts the offhand at 40.
     */
    public static final int OFFHAND = 36;

    public Inventory() { super(OFFHAND + 1); }
}
