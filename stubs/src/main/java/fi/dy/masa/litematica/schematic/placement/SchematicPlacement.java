// Stand-in for Litematica's schematic placement (fi.dy.masa.litematica.schematic.placement.SchematicPlacement).
package fi.dy.masa.litematica.schematic.placement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.litematica.util.BlockInfoListType;
import fi.dy.masa.litematica.util.PositionUtils;
import fi.dy.masa.malilib.util.data.Color4f;
import fi.dy.masa.malilib.util.position.PositionUtils.CoordinateType;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

public class SchematicPlacement {
    private final LitematicaSchematic schematic;
    private final Map<String, SubRegionPlacement> subs = new LinkedHashMap<>();
    private final EnumSet<CoordinateType> locks = EnumSet.noneOf(CoordinateType.class);
    private BlockPos origin;
    private String name, selectedSubRegion;
    private Rotation rotation = Rotation.NONE;
    private Mirror mirror = Mirror.NONE;
    private boolean enabled, render, ignoreEntities, locked, shouldBeSaved = true, renderEnclosingBox;
    private Color4f bbColor;
    private BlockInfoListType verifierType = BlockInfoListType.ALL;

    private SchematicPlacement(LitematicaSchematic schematic, BlockPos origin, String name, boolean render, boolean enabled) {
        this.schematic = schematic; this.origin = origin; this.name = name; this.render = render; this.enabled = enabled;
        bbColor = Color4f.fromColor(0xFF000000 | name.hashCode() & 0xFFFFFF);
    }
    public static SchematicPlacement createFor(LitematicaSchematic schematic, BlockPos origin, String name, boolean enableRender, boolean enabled) {
        SchematicPlacement p = new SchematicPlacement(schematic, origin, name, enableRender, enabled);
        for (String region : schematic.getAreaSizes().keySet()) p.subs.put(region, new SubRegionPlacement(schematic.getSubRegionPosition(region), region));
        return p;
    }

    public LitematicaSchematic getSchematic() { return schematic; }
    public String getName() { return name; }
    public BlockPos getOrigin() { return origin; }
    /**
     * These setters only store the value and ignore the feedback argument. Coordinate locks are
     * not applied to the new origin, and nothing is redrawn. Litematica keeps locked axes
     * unchanged, reports messages through the feedback object and refreshes the schematic
     * rendering after a change.
     */
    public void setOrigin(BlockPos origin, Object feedback) { this.origin = origin; }
    public Mirror getMirror() { return mirror; }
    public void setMirror(Mirror mirror, Object feedback) { this.mirror = mirror; }
    public Rotation getRotation() { return rotation; }
    public void setRotation(Rotation rotation, Object feedback) { this.rotation = rotation; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isRenderingEnabled() { return render; }
    public void setRenderSchematic(boolean render) { this.render = render; }
    public boolean ignoreEntities() { return ignoreEntities; }
    public void toggleIgnoreEntities(Object feedback) { ignoreEntities = !ignoreEntities; }
    public boolean isLocked() { return locked; }
    public void toggleLocked() { locked = !locked; }
    public boolean shouldRenderEnclosingBox() { return renderEnclosingBox; }
    public void toggleRenderEnclosingBox() { renderEnclosingBox = !renderEnclosingBox; }
    public boolean shouldBeSaved() { return shouldBeSaved; }
    public void setShouldBeSaved(boolean save) { shouldBeSaved = save; }
    public Color4f getBoxesBBColor() { return bbColor; }
    public void setBoxesBBColor(int color) { bbColor = Color4f.fromColor(color); }
    public BlockInfoListType getSchematicVerifierType() { return verifierType; }
    public void setSchematicVerifierType(BlockInfoListType type) { verifierType = type; }
    public String getSelectedSubRegionName() { return selectedSubRegion; }
    public void setSelectedSubRegionName(String name) { selectedSubRegion = name; }
    public boolean isCoordinateLocked(CoordinateType type) { return locks.contains(type); }
    public void setCoordinateLocked(CoordinateType type, boolean lock) { if (lock) locks.add(type); else locks.remove(type); }

    public SubRegionPlacement getRelativeSubRegionPlacement(String region) { return subs.get(region); }
    public Collection<SubRegionPlacement> getAllSubRegionsPlacements() { return subs.values(); }
    public Map<String, SubRegionPlacement> getEnabledRelativeSubRegionPlacements() {
        Map<String, SubRegionPlacement> map = new LinkedHashMap<>();
        subs.forEach((k, v) -> { if (v.enabled) map.put(k, v); });
        return map;
    }
    public void setSubRegionMirror(String region, Mirror mirror, Object feedback) { subs.get(region).mirror = mirror; }
    public void setSubRegionRotation(String region, Rotation rotation, Object feedback) { subs.get(region).rotation = rotation; }
    public void setSubRegionsEnabledState(boolean state, Collection<SubRegionPlacement> regions, Object feedback) { regions.forEach(s -> s.enabled = state); }

    public Map<String, Box> getSubRegionBoxes(SubRegionPlacement.RequiredEnabled required) {
        Map<String, Box> boxes = new LinkedHashMap<>();
        subs.forEach((region, sub) -> {
            if (required == SubRegionPlacement.RequiredEnabled.PLACEMENT_ENABLED && !sub.enabled) return;
            BlockPos s = schematic.getAreaSize(region);
            boxes.put(region, new Box(PositionUtils.getWorldPosition(0, 0, 0, s, this, sub),
                PositionUtils.getWorldPosition(Math.abs(s.getX()) - 1, Math.abs(s.getY()) - 1, Math.abs(s.getZ()) - 1, s, this, sub), region));
        });
        return boxes;
    }
    public Set<String> getRegionsTouchingChunk(int cx, int cz) {
        Set<String> set = new LinkedHashSet<>();
        getSubRegionBoxes(SubRegionPlacement.RequiredEnabled.PLACEMENT_ENABLED).forEach((region, box) -> {
            BlockPos a = box.getPos1(), b = box.getPos2();
            if (Math.max(a.getX(), b.getX()) >= cx << 4 && Math.min(a.getX(), b.getX()) <= (cx << 4) + 15
                && Math.max(a.getZ(), b.getZ()) >= cz << 4 && Math.min(a.getZ(), b.getZ()) <= (cz << 4) + 15) set.add(region);
        });
        return set;
    }

    private static JsonArray json(BlockPos p) { JsonArray a = new JsonArray(); a.add(p.getX()); a.add(p.getY()); a.add(p.getZ()); return a; }
    private static BlockPos pos(JsonElement e) { JsonArray a = e.getAsJsonArray(); return new BlockPos(a.get(0).getAsInt(), a.get(1).getAsInt(), a.get(2).getAsInt()); }
    private static JsonArray json(EnumSet<CoordinateType> locks) { JsonArray a = new JsonArray(); locks.forEach(t -> a.add(t.name())); return a; }
    private static void locks(JsonElement e, EnumSet<CoordinateType> locks) { locks.clear(); e.getAsJsonArray().forEach(t -> locks.add(CoordinateType.valueOf(t.getAsString()))); }

    public JsonObject toData(boolean forSave) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name); o.add("origin", json(origin));
        o.addProperty("rotation", rotation.name()); o.addProperty("mirror", mirror.name());
        o.addProperty("enabled", enabled); o.addProperty("render", render); o.addProperty("ignore_entities", ignoreEntities);
        o.addProperty("locked", locked); o.addProperty("bb_color", bbColor.intValue); o.add("locked_coords", json(locks));
        o.addProperty("should_be_saved", shouldBeSaved); o.addProperty("verifier_type", verifierType.name());
        if (selectedSubRegion != null) o.addProperty("selected_region", selectedSubRegion);
        o.addProperty("render_enclosing_box", renderEnclosingBox);
        JsonObject regions = new JsonObject();
        subs.forEach((region, s) -> {
            JsonObject r = new JsonObject();
            r.add("pos", json(s.pos)); r.addProperty("rotation", s.rotation.name()); r.addProperty("mirror", s.mirror.name());
            r.addProperty("enabled", s.enabled); r.addProperty("render", s.render); r.addProperty("ignore_entities", s.ignoreEntities);
            r.add("locked_coords", json(s.locks));
            regions.add(region, r);
        });
        o.add("placements", regions);
        return o;
    }
    public static SchematicPlacement createFromData(LitematicaSchematic schematic, JsonObject o) {
        try {
            // Every key read below is required here: a missing one throws, and the caught
            // exception makes the whole result null. Litematica instead falls back to defaults for
            // optional settings such as the flags and the box color.
            SchematicPlacement p = createFor(schematic, pos(o.get("origin")), o.get("name").getAsString(), o.get("render").getAsBoolean(), o.get("enabled").getAsBoolean());
            p.rotation = Rotation.valueOf(o.get("rotation").getAsString()); p.mirror = Mirror.valueOf(o.get("mirror").getAsString());
            p.ignoreEntities = o.get("ignore_entities").getAsBoolean(); p.locked = o.get("locked").getAsBoolean();
            p.setBoxesBBColor(o.get("bb_color").getAsInt()); locks(o.get("locked_coords"), p.locks);
            p.shouldBeSaved = o.get("should_be_saved").getAsBoolean(); p.verifierType = BlockInfoListType.valueOf(o.get("verifier_type").getAsString());
            p.selectedSubRegion = o.has("selected_region") ? o.get("selected_region").getAsString() : null;
            p.renderEnclosingBox = o.get("render_enclosing_box").getAsBoolean();
            for (var e : o.getAsJsonObject("placements").entrySet()) {
                SubRegionPlacement s = p.subs.get(e.getKey());
                if (s == null) return null;
                JsonObject r = e.getValue().getAsJsonObject();
                s.pos = pos(r.get("pos")); s.rotation = Rotation.valueOf(r.get("rotation").getAsString()); s.mirror = Mirror.valueOf(r.get("mirror").getAsString());
                s.enabled = r.get("enabled").getAsBoolean(); s.render = r.get("render").getAsBoolean(); s.ignoreEntities = r.get("ignore_entities").getAsBoolean();
                locks(r.get("locked_coords"), s.locks);
            }
            return p;
        } catch (RuntimeException e) { return null; }
    }
}
