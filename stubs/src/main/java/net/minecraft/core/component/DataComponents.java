// Stand-in for Minecraft's data component types (net.minecraft.core.component.DataComponents).
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.ItemContainerContents;

/**
 * Only two of the game's component types exist.
 */
public final class DataComponents {
    private DataComponents() {}
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("minecraft:custom_name");
    public static final DataComponentType<ItemContainerContents> CONTAINER = new DataComponentType<>("minecraft:container");
}
