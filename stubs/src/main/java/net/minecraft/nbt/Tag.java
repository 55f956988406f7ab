// Stand-in for Minecraft's NBT tag (net.minecraft.nbt.Tag).
package net.minecraft.nbt;

public interface Tag {
    byte getId();
    Tag copy();
}
