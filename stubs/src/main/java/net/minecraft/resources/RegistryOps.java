// Stand-in for Minecraft's registry-aware codec format (net.minecraft.resources.RegistryOps): wraps another format.
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;

public record RegistryOps<T>(DynamicOps<T> delegate, HolderLookup.Provider registries) implements DynamicOps<T> {}
