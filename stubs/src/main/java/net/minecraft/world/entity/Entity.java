// Stand-in for Minecraft's entity (net.minecraft.world.entity.Entity): a type, a position and a yaw.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final Identifier type;
    private final double[] pos; // x, y, z, yaw; shared by the client and server views of one player

    public Entity(Identifier type) {
        this.type = type;
        pos = new double[4];
    }

    protected Entity(Entity shared) {
        type = shared.type;
        pos = shared.pos;
    }

    public Identifier getEntityType() { return type; }

    public void setPos(double x, double y, double z) {
        pos[0] = x;
        pos[1] = y;
        pos[2] = z;
    }

    public double getX() { return pos[0]; }

    public double getY() { return pos[1]; }

    public double getZ() { return pos[2]; }

    public Vec3 position() { return new Vec3(pos[0], pos[1], pos[2]); }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(pos[0]), (int) Math.floor(pos[1]), (int) Math.floor(pos[2]));
    }

    public float getYRot() { return (float) pos[3]; }

    /**
     * Takes any value here; Minecraft ignores a non-finite yaw.
     */
    public void setYRot(float yaw) { pos[3] = yaw; }
}
