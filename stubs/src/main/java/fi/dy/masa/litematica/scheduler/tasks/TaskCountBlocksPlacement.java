// Stand-in for Litematica's placement material counting task (fi.dy.masa.litematica.scheduler.tasks.TaskCountBlocksPlacement).
package fi.dy.masa.litematica.scheduler.tasks;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.gui.GuiMaterialList;
import fi.dy.masa.litematica.materials.MaterialListEntityInfo;
import fi.dy.masa.litematica.materials.MaterialListPlacement;
import fi.dy.masa.litematica.materials.MaterialListUtils;
import fi.dy.masa.litematica.scheduler.ITask;
import fi.dy.masa.litematica.schematic.container.LitematicaBlockStateContainer;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SubRegionPlacement;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.litematica.util.BlockInfoListType;
import fi.dy.masa.litematica.util.PositionUtils;
import fi.dy.masa.malilib.util.position.IntBoundingBox;
import fi.dy.masa.malilib.util.position.LayerRange;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class TaskCountBlocksPlacement implements ITask {
    protected final Object2IntOpenHashMap<BlockState> countsTotal = new Object2IntOpenHashMap<>(),
            countsMissing = new Object2IntOpenHashMap<>(), countsMismatch = new Object2IntOpenHashMap<>();
    protected final Object2IntOpenHashMap<MaterialListEntityInfo> entitiesTotal = new Object2IntOpenHashMap<>(),
            entitiesMissing = new Object2IntOpenHashMap<>(), entitiesMismatch = new Object2IntOpenHashMap<>();
    protected final Minecraft mc = Minecraft.getInstance();
    protected final SchematicPlacement schematicPlacement;
    protected final MaterialListPlacement materialList;
    protected final boolean ignoreState;
    protected final LayerRange layerRange;
    protected final ArrayList<ChunkPos> pendingChunks = new ArrayList<>();
    protected final ClientLevel clientWorld = mc.level;
    protected final Level schematicWorld = new Level();
    protected boolean finished;
    private final List<IntBoundingBox> boxes = new ArrayList<>();

    public TaskCountBlocksPlacement(SchematicPlacement placement, MaterialListPlacement materialList, boolean ignoreState) {
        this.schematicPlacement = placement;
        this.materialList = materialList;
        this.ignoreState = ignoreState;
        this.layerRange = materialList.getMaterialListType() == BlockInfoListType.RENDER_LAYERS ? DataManager.getRenderLayerRange() : new LayerRange();
        Set<ChunkPos> chunks = new LinkedHashSet<>();
        for (Box box : placement.getSubRegionBoxes(SubRegionPlacement.RequiredEnabled.PLACEMENT_ENABLED).values()) {
            BlockPos a = box.getPos1(), b = box.getPos2();
            IntBoundingBox bb = new IntBoundingBox(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
                    Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
            boxes.add(bb);
            for (int cx = bb.minX() >> 4; cx <= bb.maxX() >> 4; cx++)
                for (int cz = bb.minZ() >> 4; cz <= bb.maxZ() >> 4; cz++) chunks.add(new ChunkPos(cx, cz));
        }
        pendingChunks.addAll(chunks);
        updateInfoHudLinesPendingChunks(pendingChunks);
    }

    // The placement's boxes clipped to one chunk column
    protected List<IntBoundingBox> getBoxesInChunk(ChunkPos chunk) {
        List<IntBoundingBox> list = new ArrayList<>();
        int x0 = chunk.x() << 4, z0 = chunk.z() << 4;
        for (IntBoundingBox b : boxes) {
            int minX = Math.max(b.minX(), x0), maxX = Math.min(b.maxX(), x0 + 15), minZ = Math.max(b.minZ(), z0), maxZ = Math.min(b.maxZ(), z0 + 15);
            if (minX <= maxX && minZ <= maxZ) list.add(new IntBoundingBox(minX, b.minY(), minZ, maxX, b.maxY(), maxZ));
        }
        return list;
    }

    // Litematica shows the pending chunk count on its info HUD; the stand-in host draws no info HUD
    protected void updateInfoHudLinesPendingChunks(Collection<ChunkPos> chunks) {}

    // Each saved entity is expected; it is missing unless an unmatched real one of its type stands within half a block
    protected void countEntitiesInBox(AABB box, List<Entity> actual, List<Entity> saved) {
        List<Entity> unmatched = new ArrayList<>(actual);
        for (Entity e : saved) {
            if (!box.contains(e.getX(), e.getY(), e.getZ())) continue;
            MaterialListEntityInfo info = new MaterialListEntityInfo(e.getEntityType());
            entitiesTotal.addTo(info, 1);
            Entity match = null;
            for (Entity a : unmatched) {
                double dx = a.getX() - e.getX(), dy = a.getY() - e.getY(), dz = a.getZ() - e.getZ();
                if (a.getEntityType().equals(e.getEntityType()) && dx * dx + dy * dy + dz * dz <= 0.25) { match = a; break; }
            }
            if (match != null) unmatched.remove(match);
            else entitiesMissing.addTo(info, 1);
        }
    }

    @Override public boolean shouldRemove() { return finished || clientWorld == null; }

    // Counts the blocks of the pending chunks the client has loaded; the others stay pending
    @Override public boolean execute(ProfilerFiller profiler) {
        Set<ChunkPos> loaded = new HashSet<>();
        // Only the client world's chunks are checked, while Litematica also waits for the chunk to
        // be loaded in its schematic world.
        for (ChunkPos p : pendingChunks) if (clientWorld.getChunkSource().hasChunk(p.x(), p.z())) loaded.add(p);
        if (loaded.isEmpty()) return false;
        SchematicPlacement p = schematicPlacement;
        p.getEnabledRelativeSubRegionPlacements().forEach((name, sub) -> {
            LitematicaBlockStateContainer blocks = p.getSchematic().getSubRegionContainer(name);
            if (blocks == null) return;
            BlockPos size = p.getSchematic().getAreaSize(name);
            Mirror subMirror = sub.getMirror();
            if (subMirror != Mirror.NONE && (p.getRotation() == Rotation.CLOCKWISE_90 || p.getRotation() == Rotation.COUNTERCLOCKWISE_90))
                subMirror = subMirror == Mirror.FRONT_BACK ? Mirror.LEFT_RIGHT : Mirror.FRONT_BACK;
            Rotation rotation = p.getRotation().getRotated(sub.getRotation());
            Vec3i s = blocks.getSize();
            for (int y = 0; y < s.getY(); y++) for (int z = 0; z < s.getZ(); z++) for (int x = 0; x < s.getX(); x++) {
                BlockPos pos = PositionUtils.getWorldPosition(x, y, z, size, p, sub);
                BlockState stored = blocks.get(x, y, z);
                if (stored.isAir() || !loaded.contains(new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4)) || !layerRange.isPositionWithinRange(pos)) continue;
                // The expected state is built here from the stored state by mirroring and
                // rotation, while Litematica reads it from its schematic world.
                BlockState expected = stored.mirror(p.getMirror()).mirror(subMirror).rotate(rotation), actual = clientWorld.getBlockState(pos);
                countsTotal.addTo(expected, 1);
                if (actual == expected || ignoreState && actual.getBlock() == expected.getBlock()) continue;
                countsMissing.addTo(expected, 1);
                if (!actual.isAir()) countsMismatch.addTo(expected, 1);
            }
        });
        pendingChunks.removeAll(loaded);
        updateInfoHudLinesPendingChunks(pendingChunks);
        finished = pendingChunks.isEmpty();
        return finished;
    }

    @Override public void stop() { onStop(); }

    // A finished count becomes the list's entries, and an open screen of that list is rebuilt
    protected void onStop() {
        if (!finished) return;
        materialList.setMaterialListEntries(MaterialListUtils.getMaterialList(countsTotal, countsMissing, countsMismatch,
                entitiesTotal, entitiesMissing, entitiesMismatch, mc.player));
        if (mc.gui.screen() instanceof GuiMaterialList gui && gui.getMaterialList() == materialList) gui.initGui();
    }
}
