/*
 * Counts a schematic placement's material list chunk by chunk against the client world, remembers
 * each chunk's share of the counts, and reuses that share while the chunk is out of view. schedule
 * starts one task per material list and cancels any earlier one. execute walks the pending chunks
 * within a 3 ms budget per call, snapshots the running counts before each chunk, and stores the
 * difference afterwards in the list's History. A hash of each chunk's expected blocks and entities
 * lets a remembered share replace the all-missing count of an unloaded chunk only while those
 * contents are unchanged. Handlers registered by initialize rescan remembered chunks when they
 * load and drop all state on a world change or disconnect.
 */
package mireza.projection;

import fi.dy.masa.litematica.config.Configs;
import fi.dy.masa.litematica.materials.MaterialListEntityInfo;
import fi.dy.masa.litematica.materials.MaterialListPlacement;
import fi.dy.masa.litematica.scheduler.TaskScheduler;
import fi.dy.masa.litematica.scheduler.tasks.TaskCountBlocksPlacement;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.container.LitematicaBlockStateContainer;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SubRegionPlacement;
import fi.dy.masa.litematica.util.BlockUtils;
import fi.dy.masa.litematica.util.EntityUtils;
import fi.dy.masa.litematica.util.PositionUtils;
import fi.dy.masa.litematica.util.SchematicPlacingUtils;
import fi.dy.masa.malilib.util.position.IntBoundingBox;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import mireza.projection.mixin.PlacementListAccessor;

public final class CompleteMaterialTask extends TaskCountBlocksPlacement {
	/**
	 * Running task per material list, keyed by identity; a newer task replaces and cancels the
	 * older one.
	 */
	private static final Map<MaterialListPlacement, CompleteMaterialTask> ACTIVE = new IdentityHashMap<>();
	/**
	 * Weak keys let an entry go once its material list is no longer referenced elsewhere.
	 */
	private static final Map<MaterialListPlacement, History> HISTORY = new WeakHashMap<>();
	/**
	 * Last client level seen by the tick handler, compared by reference to notice a world change.
	 */
	private static Object currentWorld;

	// Per-chunk count deltas remembered for a material list, valid while the signature matches
	private static final class History {
		final Object schematic;
		/**
		 * Settings text built in the constructor; a different text or schematic object starts a
		 * fresh History.
		 */
		final String signature;
		final Map<ChunkPos, Snapshot> chunks = new HashMap<>();
		/**
		 * -1 means no rescan is pending, a positive value counts down once per client tick, and 0
		 * fires a rescan once no task is running for the list.
		 */
		int refreshIn = -1;

		History(Object schematic, String signature) {
			this.schematic = schematic;
			this.signature = signature;
		}
	}

	/**
	 * Six count maps that first copy the running totals and, after delta, hold one chunk's own
	 * share.
	 */
	private record Snapshot(
			Object2IntOpenHashMap<BlockState> total,
			Object2IntOpenHashMap<BlockState> missing,
			Object2IntOpenHashMap<BlockState> mismatch,
			Object2IntOpenHashMap<MaterialListEntityInfo> entityTotal,
			Object2IntOpenHashMap<MaterialListEntityInfo> entityMissing,
			Object2IntOpenHashMap<MaterialListEntityInfo> entityMismatch,
			String fingerprint) {
		Snapshot(CompleteMaterialTask task, String fingerprint) {
			this(task.countsTotal.clone(), task.countsMissing.clone(), task.countsMismatch.clone(),
					task.entitiesTotal.clone(), task.entitiesMissing.clone(), task.entitiesMismatch.clone(), fingerprint);
		}

		// Turns this snapshot into the change since the given one, in place
		Snapshot delta(Snapshot previous) {
			subtract(total, previous.total);
			subtract(missing, previous.missing);
			subtract(mismatch, previous.mismatch);
			subtract(entityTotal, previous.entityTotal);
			subtract(entityMissing, previous.entityMissing);
			subtract(entityMismatch, previous.entityMismatch);
			return this;
		}

		/**
		 * Adds the negated old counts, then drops keys left at zero; for example a total of 12
		 * before and 40 after leaves 28.
		 */
		private static <K> void subtract(Object2IntOpenHashMap<K> target, Object2IntOpenHashMap<K> previous) {
			previous.object2IntEntrySet().forEach(e -> target.addTo(e.getKey(), -e.getIntValue()));
			target.object2IntEntrySet().removeIf(e -> e.getIntValue() == 0);
		}

		private static <K> void merge(Object2IntOpenHashMap<K> target, Object2IntOpenHashMap<K> source) {
			source.object2IntEntrySet().forEach(e -> target.addTo(e.getKey(), e.getIntValue()));
		}

		/**
		 * With replace, the task's counts become exactly this snapshot, which restores a pre-chunk
		 * state; without it, this snapshot is added on top, which is how a remembered share is
		 * reapplied.
		 */
		void apply(CompleteMaterialTask task, boolean replace) {
			if (replace) {
				task.countsTotal.clear(); task.countsMissing.clear(); task.countsMismatch.clear();
				task.entitiesTotal.clear(); task.entitiesMissing.clear(); task.entitiesMismatch.clear();
			}
			merge(task.countsTotal, total); merge(task.countsMissing, missing); merge(task.countsMismatch, mismatch);
			merge(task.entitiesTotal, entityTotal); merge(task.entitiesMissing, entityMissing); merge(task.entitiesMismatch, entityMismatch);
		}
	}

	public static void initialize() {
		// A remembered chunk coming into view triggers a rescan shortly after
		ClientChunkEvents.CHUNK_LOAD.register((world, chunk) -> {
			for (History h : HISTORY.values()) {
				// Starts a 10-tick delay; on the tenth tick end the countdown reaches 0 and the
				// rescan fires.
				if (h.chunks.containsKey(chunk.getPos())) h.refreshIn = 10;
			}
		});
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Any change of level, including to or from null, cancels all tasks and forgets all
			// history.
			if (currentWorld != client.level) {
				clear();
				currentWorld = client.level;
			}
			if (client.level == null) return;
			// Iterates a copy because schedule builds a task whose constructor may put a new
			// History into HISTORY.
			for (var entry : new LinkedHashMap<>(HISTORY).entrySet()) {
				MaterialListPlacement material = entry.getKey();
				History h = entry.getValue();
				if (h.refreshIn < 0) continue;
				if (h.refreshIn > 0) h.refreshIn--;
				// While a task is still running for this list, refreshIn stays at 0 and the rescan
				// is retried on the next tick.
				if (h.refreshIn == 0 && !ACTIVE.containsKey(material)) {
					h.refreshIn = -1;
					schedule(((PlacementListAccessor) material).mireza$placement(), material);
				}
			}
		});
		ClientPlayConnectionEvents.DISCONNECT.register((connection, client) -> clear());
	}

	/**
	 * Marking tasks cancelled makes execute and shouldRemove end them.
	 */
	public static void clear() {
		ACTIVE.values().forEach(task -> task.cancelled = true);
		ACTIVE.clear();
		HISTORY.clear();
	}

	public static void invalidate(MaterialListPlacement material) {
		HISTORY.remove(material);
		CompleteMaterialTask task = ACTIVE.remove(material);
		if (task != null) task.cancelled = true;
	}

	/**
	 * Key under which this task sits in ACTIVE.
	 */
	private final MaterialListPlacement owner;
	/**
	 * Later regions in this list win where regions overlap, because countSavedBlock keeps the last
	 * non-null state.
	 */
	private final List<Region> regions = new ArrayList<>();
	/**
	 * Resume state for the current chunk: its boxes, the regions touching it, the current box and
	 * the linear position inside that box.
	 */
	private ChunkPos scanning;
	private List<IntBoundingBox> boxes;
	private List<Region> chunkRegions;
	private int boxIndex;
	private long index;
	private boolean cancelled;
	private final History history;
	/**
	 * Running counts as they were before the current chunk began.
	 */
	private Snapshot before;
	/**
	 * Fixed when a chunk starts; while it is false, every expected block counts as missing.
	 */
	private boolean loaded;
	private final MessageDigest sourceDigest;
	/**
	 * Reused buffer of 12 bytes: an 8-byte packed position followed by a 4-byte state id.
	 */
	private final ByteBuffer fingerprintBytes = ByteBuffer.allocate(12);

	private record Region(String name, LitematicaBlockStateContainer blocks,
			BlockPos base, BlockPos xAxis, BlockPos yAxis, BlockPos zAxis,
			Mirror main, Mirror sub, Rotation rotation,
			Map<BlockState, BlockState> states) {
		// Maps a world position back into the region container and returns the transformed state there
		BlockState at(BlockPos world) {
			int dx = world.getX() - base.getX(), dy = world.getY() - base.getY(), dz = world.getZ() - base.getZ();
			// Dot products with the axis offsets invert the mapping when the axes are signed unit
			// vectors at right angles; for example, with xAxis (0,0,1) a world offset dz of 3
			// gives local x 3.
			int x = dx * xAxis.getX() + dy * xAxis.getY() + dz * xAxis.getZ(),
					y = dx * yAxis.getX() + dy * yAxis.getY() + dz * yAxis.getZ(),
					z = dx * zAxis.getX() + dy * zAxis.getY() + dz * zAxis.getZ();
			Vec3i size = blocks.getSize();
			// Positions outside the container give null, and each stored state object is mirrored
			// and rotated once, then cached.
			return x < 0 || y < 0 || z < 0 || x >= size.getX() || y >= size.getY() || z >= size.getZ() ? null :
					states.computeIfAbsent(blocks.get(x, y, z), s -> s.mirror(main).mirror(sub).rotate(rotation));
		}
	}

	public static void schedule(SchematicPlacement placement, MaterialListPlacement material) {
		CompleteMaterialTask task = new CompleteMaterialTask(placement, material);
		// put returns the task being replaced, which is cancelled so that only the newest task for
		// the list keeps running.
		CompleteMaterialTask previous = ACTIVE.put(material, task);
		if (previous != null) previous.cancelled = true;
		TaskScheduler.getInstanceClient().scheduleTask(task, 1);
	}

	public CompleteMaterialTask(SchematicPlacement placement, MaterialListPlacement material) {
		super(placement, material, Configs.Generic.MATERIAL_LIST_IGNORE_STATE.getBooleanValue());
		owner = material;
		try {
			// SHA-256 is required on every Java platform, so the catch only rethrows.
			sourceDigest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException impossible) {
			throw new IllegalStateException(impossible);
		}
		// Remembered shares stay valid only while this text and the schematic object both match.
		StringBuilder signature = new StringBuilder().append(placement.getOrigin())
				.append(placement.getMirror()).append(placement.getRotation()).append(placement.ignoreEntities())
				.append(material.getMaterialListType()).append(layerRange.getAxis()).append(layerRange.getLayerMode())
				.append(layerRange.getMinLayerBoundary()).append(':').append(layerRange.getMaxLayerBoundary())
				.append(ignoreState).append(Configs.Visuals.IGNORE_CROP_AGE.getBooleanValue());
		placement.getEnabledRelativeSubRegionPlacements().forEach((name, sub) -> signature.append(name).append(sub.getPos())
				.append(sub.getMirror()).append(sub.getRotation()).append(sub.ignoreEntities()));
		History existing = HISTORY.get(material);
		// The schematic is compared by reference, so a reloaded schematic object discards history
		// even when its contents are equal.
		if (existing == null || existing.schematic != placement.getSchematic() || !existing.signature.contentEquals(signature)) {
			existing = new History(placement.getSchematic(), signature.toString());
			HISTORY.put(material, existing);
		}
		history = existing;
		for (var entry : placement.getEnabledRelativeSubRegionPlacements().entrySet()) {
			String name = entry.getKey();
			SubRegionPlacement sub = entry.getValue();
			LitematicaBlockStateContainer blocks = placement.getSchematic().getSubRegionContainer(name);
			if (blocks == null) continue;
			BlockPos size = placement.getSchematic().getAreaSize(name);
			// Subtracting base from the mapped unit positions below turns them into per-axis world
			// offsets.
			BlockPos base = ProjectionData.worldPosition(BlockPos.ZERO, size, placement, sub);
			Mirror mirror = sub.getMirror();
			// Under a quarter-turn of the whole placement, the sub-region mirror switches axis, so
			// FRONT_BACK becomes LEFT_RIGHT and the reverse.
			if (mirror != Mirror.NONE && (placement.getRotation() == Rotation.CLOCKWISE_90
					|| placement.getRotation() == Rotation.COUNTERCLOCKWISE_90)) {
				mirror = mirror == Mirror.FRONT_BACK ? Mirror.LEFT_RIGHT : Mirror.FRONT_BACK;
			}
			regions.add(new Region(name, blocks, base,
					ProjectionData.worldPosition(new BlockPos(1, 0, 0), size, placement, sub).subtract(base),
					ProjectionData.worldPosition(new BlockPos(0, 1, 0), size, placement, sub).subtract(base),
					ProjectionData.worldPosition(new BlockPos(0, 0, 1), size, placement, sub).subtract(base),
					placement.getMirror(), mirror,
					placement.getRotation().getRotated(sub.getRotation()), new IdentityHashMap<>()));
		}
	}

	/**
	 * Also stops the task once the client level differs from the one it started with.
	 */
	@Override public boolean shouldRemove() { return cancelled || mc.level != clientWorld || super.shouldRemove(); }

	/**
	 * Returns false to be called again, and true once every chunk is done or the task is
	 * cancelled; the fields keep the position, so a call can stop in the middle of a box.
	 */
	public boolean execute(ProfilerFiller profiler) {
		if (cancelled) return true;
		long deadline = System.nanoTime() + 3_000_000L;
		while (true) {
			if (scanning == null) {
				if (pendingChunks.isEmpty()) { finished = true; return true; }
				scanning = pendingChunks.getFirst();
				boxes = getBoxesInChunk(scanning);
				Set<String> names = schematicPlacement.getRegionsTouchingChunk(scanning.x(), scanning.z());
				chunkRegions = regions.stream().filter(r -> names.contains(r.name())).toList();
				boxIndex = 0;
				index = 0;
				loaded = clientWorld.getChunkSource().hasChunk(scanning.x(), scanning.z());
				// The chunk's own share is the difference from this copy once scanning ends.
				before = new Snapshot(this, "");
				sourceDigest.reset();
			}
			// Chunk unloaded mid-scan: roll back and rescan it as unloaded
			if (loaded && !clientWorld.getChunkSource().hasChunk(scanning.x(), scanning.z())) {
				// Restores the pre-chunk counts and restarts from the first box with a fresh
				// digest, so partial loaded counts never mix with missing ones.
				before.apply(this, true);
				loaded = false;
				boxIndex = 0;
				index = 0;
				sourceDigest.reset();
			}
			if (scanSavedBlocks(deadline)) {
				countSavedEntities();
				// The digest covers only this chunk because it is reset whenever a chunk starts.
				Snapshot fresh = new Snapshot(this, HexFormat.of().formatHex(sourceDigest.digest())).delta(before);
				Snapshot saved = history.chunks.get(scanning);
				// An unloaded chunk with unchanged schematic contents reuses its remembered counts
				if (!loaded && saved != null && saved.fingerprint().equals(fresh.fingerprint())) {
					// Drops the all-missing count just made and adds the remembered share instead.
					before.apply(this, true);
					saved.apply(this, false);
				} else {
					// Unloaded results are stored too, so a later CHUNK_LOAD for that chunk
					// triggers a rescan.
					history.chunks.put(scanning, fresh);
				}
				completeChunk();
			}
			if (System.nanoTime() >= deadline) return false;
		}
	}

	private void completeChunk() {
		pendingChunks.removeFirst();
		scanning = null;
		updateInfoHudLinesPendingChunks(pendingChunks);
	}

	/**
	 * Returns false when the deadline passes, leaving boxIndex and index at the next position to
	 * visit.
	 */
	private boolean scanSavedBlocks(long deadline) {
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		while (boxIndex < boxes.size()) {
			IntBoundingBox b = boxes.get(boxIndex);
			// The sizes are longs so their product cannot overflow an int.
			long sx = (long) b.maxX() - b.minX() + 1, sz = (long) b.maxZ() - b.minZ() + 1, volume = sx * sz * ((long) b.maxY() - b.minY() + 1);
			while (index < volume) {
				long n = index++;
				// x varies fastest, then z, then y; with sx = sz = 16, n = 300 gives x 12, z 2 and
				// y 1 above the box minimum.
				pos.set(b.minX() + (int) (n % sx), b.minY() + (int) (n / (sx * sz)), b.minZ() + (int) ((n / sx) % sz));
				if (layerRange.isPositionWithinRange(pos)) countSavedBlock(pos);
				// The clock is read only every 256 positions.
				if ((index & 255) == 0 && System.nanoTime() >= deadline) return false;
			}
			boxIndex++;
			index = 0;
		}
		return true;
	}

	private void countSavedBlock(BlockPos pos) {
		BlockState expected = null;
		for (Region region : chunkRegions) {
			BlockState state = region.at(pos);
			if (state != null) expected = state;
		}
		// Positions with no region state, or with air, are neither counted nor hashed.
		if (expected == null || expected.isAir()) return;
		fingerprintBytes.clear();
		// Hashing the position with the state id means moving or changing any expected block
		// changes the fingerprint.
		fingerprintBytes.putLong(pos.asLong()).putInt(Block.getId(expected));
		sourceDigest.update(fingerprintBytes.array());
		countsTotal.addTo(expected, 1);
		if (!loaded) {
			countsMissing.addTo(expected, 1);
			return;
		}
		BlockState actual = clientWorld.getBlockState(pos);
		// States match by reference; with ignoreState only the block type must agree, and with
		// crop age ignored, states that differ only in age also match.
		if (actual == expected || ignoreState && actual.getBlock() == expected.getBlock()
				|| Configs.Visuals.IGNORE_CROP_AGE.getBooleanValue() && BlockUtils.areStatesEqualIgnoringAge(expected, actual)) return;
		countsMissing.addTo(expected, 1);
		// A non-air block in place of the expected one counts as both missing and mismatched; air
		// counts only as missing.
		if (!actual.isAir()) countsMismatch.addTo(expected, 1);
	}

	private void countSavedEntities() {
		List<Entity> saved = new ArrayList<>();
		for (Region region : chunkRegions) {
			SubRegionPlacement sub = schematicPlacement.getRelativeSubRegionPlacement(region.name());
			// Entities are skipped when they are ignored on the whole placement or on this
			// sub-region.
			if (schematicPlacement.ignoreEntities() || sub.ignoreEntities()) continue;
			List<LitematicaSchematic.EntityInfo> entities = schematicPlacement.getSchematic().getEntityListForRegion(region.name());
			if (entities == null) continue;
			BlockPos offset = PositionUtils.getTransformedBlockPos(sub.getPos(), schematicPlacement.getMirror(), schematicPlacement.getRotation()).offset(schematicPlacement.getOrigin());
			for (LitematicaSchematic.EntityInfo info : entities) {
				// Each entity position goes through the placement transform, then the sub-region
				// transform, then the world offset.
				Vec3 p = PositionUtils.getTransformedPosition(info.posVec(), schematicPlacement.getMirror(), schematicPlacement.getRotation());
				p = PositionUtils.getTransformedPosition(p, sub.getMirror(), sub.getRotation()).add(offset.getX(), offset.getY(), offset.getZ());
				BlockPos at = BlockPos.containing(p);
				// Each entity belongs to the chunk that holds its block position, so it is counted
				// in at most one chunk.
				if (at.getX() >> 4 != scanning.x() || at.getZ() >> 4 != scanning.z() || !layerRange.isPositionWithinRange(at) || !insideBoxes(at)) continue;
				// Hashed before the entity is built, so an entity that fails to build still
				// changes the fingerprint.
				sourceDigest.update((p.toString() + info.nbt().toString()).getBytes(StandardCharsets.UTF_8));
				Entity entity = EntityUtils.createEntityAndPassengersFromData(info.nbt().copy(), schematicWorld);
				if (entity == null) continue;
				SchematicPlacingUtils.rotateEntity(entity, p.x, p.y, p.z, region.rotation(), region.main(), region.sub());
				saved.add(entity);
			}
		}
		// With no expected entities, the world's entities are never compared.
		if (saved.isEmpty()) return;
		// Full-height column of the chunk, from the level's minimum Y to one above its maximum Y.
		AABB bound = new AABB(scanning.x() << 4, clientWorld.getMinY(), scanning.z() << 4,
				(scanning.x() << 4) + 16, clientWorld.getMaxY() + 1, (scanning.z() << 4) + 16);
		// World entities pass the same box and layer filters as the expected ones, and players are
		// excluded.
		List<Entity> actual = clientWorld.getEntities((Entity) null, bound, e -> EntityUtils.NOT_PLAYER.test(e)
				&& insideBoxes(e.blockPosition()) && layerRange.isPositionWithinRange(e.blockPosition()));
		countEntitiesInBox(bound, actual, saved);
	}

	private boolean insideBoxes(BlockPos p) {
		for (IntBoundingBox b : boxes) if (p.getX() >= b.minX() && p.getX() <= b.maxX() && p.getY() >= b.minY()
				&& p.getY() <= b.maxY() && p.getZ() >= b.minZ() && p.getZ() <= b.maxZ()) return true;
		return false;
	}

	@Override protected void onStop() {
		// A cancelled task has finished cleared before the superclass stop handling runs.
		if (cancelled) finished = false;
		// The two-argument remove leaves ACTIVE alone if a newer task has already replaced this
		// one.
		ACTIVE.remove(owner, this);
		super.onStop();
	}
}
