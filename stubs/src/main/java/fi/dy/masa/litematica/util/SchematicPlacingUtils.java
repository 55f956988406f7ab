// Stand-in for Litematica's placing helpers (fi.dy.masa.litematica.util.SchematicPlacingUtils).
package fi.dy.masa.litematica.util;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

public final class SchematicPlacingUtils {
    private SchematicPlacingUtils() {}
    // Moves the entity and turns its yaw (0 = facing +z): FRONT_BACK (x negated) gives -yaw, LEFT_RIGHT (z negated) 180 - yaw, each clockwise step +90.
    public static void rotateEntity(Entity entity, double x, double y, double z, Rotation rotation, Mirror mirrorMain, Mirror mirrorSub) {
        entity.setPos(x, y, z);
        float yaw = mirror(mirror(entity.getYRot(), mirrorMain), mirrorSub) + 90F * rotation.ordinal();
        entity.setYRot(yaw % 360F);
    }
    private static float mirror(float yaw, Mirror mirror) { return mirror == Mirror.FRONT_BACK ? -yaw : mirror == Mirror.LEFT_RIGHT ? 180F - yaw : yaw; }
}
