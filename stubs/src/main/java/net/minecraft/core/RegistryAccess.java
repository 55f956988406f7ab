// Stand-in for Minecraft's registry access (net.minecraft.core.RegistryAccess): one per level.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;
import net.minecraft.resources.RegistryOps;

public class RegistryAccess implements HolderLookup.Provider {
    public <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) { return new RegistryOps<>(ops, this); }
}
