// Stand-in for Litematica's entity helpers (fi.dy.masa.litematica.util.EntityUtils).
package fi.dy.masa.litematica.util;

import fi.dy.masa.malilib.util.data.tag.CompoundData;
import java.util.function.Predicate;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityUtils {
    private EntityUtils() {}
    public static final Predicate<Entity> NOT_PLAYER = e -> !(e instanceof Player);
    // An entity of the saved id at the saved Pos; passengers are not modelled. Null without an id.
    public static Entity createEntityAndPassengersFromData(CompoundData data, Level level) {
        String id = data.getString("id");
        if (id.isEmpty()) return null;
        // Only the id and Pos are read here, while Litematica loads every saved field.
        Entity entity = new Entity(Identifier.parse(id));
        ListTag pos = data.getTag().getList("Pos");
        if (pos.size() == 3) entity.setPos(d(pos, 0), d(pos, 1), d(pos, 2));
        return entity;
    }
    private static double d(ListTag list, int i) { return ((NumericTag) list.get(i)).doubleValue(); }
}
