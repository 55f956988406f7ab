// Stand-in for Minecraft's item data component type (net.minecraft.core.component.DataComponentType), keyed by its id.
package net.minecraft.core.component;

/**
 * Two types with the same key are equal here, while Minecraft compares its component types by
 * identity.
 */
public record DataComponentType<T>(String key) {}
