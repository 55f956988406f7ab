// Stand-in for malilib's converter between its data tags and vanilla NBT (fi.dy.masa.malilib.util.data.tag.converter.DataConverterNbt).
package fi.dy.masa.malilib.util.data.tag.converter;

import fi.dy.masa.malilib.util.data.tag.CompoundData;
import net.minecraft.nbt.CompoundTag;

public final class DataConverterNbt {
    private DataConverterNbt() {}
    public static CompoundTag toVanillaCompound(CompoundData data) { return data.getTag().copy(); }
    public static CompoundData fromVanillaCompound(CompoundTag tag) { return new CompoundData(tag.copy()); }
}
