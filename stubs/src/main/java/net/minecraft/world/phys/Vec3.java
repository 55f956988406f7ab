// Stand-in for Minecraft's double vector (net.minecraft.world.phys.Vec3).
package net.minecraft.world.phys;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;

public class Vec3 {
    // NBT form: a list of three doubles.
    public static final Codec<Vec3> CODEC = new Codec<>() {
        // Ops are ignored and only NBT lists are read or written, unlike Minecraft's codec, which
        // works with any ops.
        public <T> DataResult<Vec3> parse(DynamicOps<T> ops, T input) {
            return input instanceof ListTag l && l.size() == 3 && l.get(0) instanceof NumericTag x && l.get(1) instanceof NumericTag y
                    && l.get(2) instanceof NumericTag z ? DataResult.success(new Vec3(x.doubleValue(), y.doubleValue(), z.doubleValue()))
                    : DataResult.error("Not a list of three numbers: " + input);
        }
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Vec3 v) {
            ListTag l = new ListTag();
            l.add(new DoubleTag(v.x)); l.add(new DoubleTag(v.y)); l.add(new DoubleTag(v.z));
            return DataResult.success((T) l);
        }
    };
    public final double x, y, z;

    public Vec3(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public Vec3 add(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
