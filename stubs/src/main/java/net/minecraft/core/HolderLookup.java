// Stand-in for Minecraft's registry lookup (net.minecraft.core.HolderLookup); only the Provider type is used.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
