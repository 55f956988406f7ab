// Stand-in for Minecraft's shared block state properties (net.minecraft.world.level.block.state.properties.BlockStateProperties).
package net.minecraft.world.level.block.state.properties;

import java.util.stream.IntStream;
import net.minecraft.core.Direction;

// Value lists start with each property's usual default.
public final class BlockStateProperties {
    public static final BooleanProperty WATERLOGGED = b("waterlogged"), POWERED = b("powered"), OPEN = b("open"),
        IN_WALL = b("in_wall"), ATTACHED = b("attached"), PERSISTENT = b("persistent"), TRIGGERED = b("triggered"),
        LIT = b("lit"), SIGNAL_FIRE = b("signal_fire"), HAS_BOOK = b("has_book"), HAS_RECORD = b("has_record"),
        ENABLED = b("enabled"), CRAFTING = b("crafting"), CRACKED = b("cracked"), UP = b("up"),
        NORTH = b("north"), EAST = b("east"), SOUTH = b("south"), WEST = b("west");
    /**
     * Minecraft declares one field per bottle and per slot; these arrays are indexed from 0
     * instead.
     */
    public static final BooleanProperty[] HAS_BOTTLE = IntStream.range(0, 3).mapToObj(i -> b("has_bottle_" + i)).toArray(BooleanProperty[]::new),
        SLOT_OCCUPIED = IntStream.range(0, 6).mapToObj(i -> b("slot_" + i + "_occupied")).toArray(BooleanProperty[]::new);
    /**
     * Value orders here put a default first and differ from Minecraft's, where FACING lists DOWN,
     * UP, NORTH, SOUTH, WEST, EAST.
     */
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN),
        HORIZONTAL_FACING = EnumProperty.create("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST),
        FACING_HOPPER = EnumProperty.create("facing", Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.Y, Direction.Axis.X, Direction.Axis.Z);
    public static final EnumProperty<SlabType> SLAB_TYPE = EnumProperty.create("type", SlabType.BOTTOM, SlabType.TOP, SlabType.DOUBLE);
    public static final EnumProperty<Half> HALF = EnumProperty.create("half", Half.BOTTOM, Half.TOP);
    public static final EnumProperty<StairsShape> STAIRS_SHAPE = EnumProperty.create("shape", StairsShape.values());
    public static final EnumProperty<DoubleBlockHalf> DOUBLE_BLOCK_HALF = EnumProperty.create("half", DoubleBlockHalf.LOWER, DoubleBlockHalf.UPPER);
    public static final EnumProperty<DoorHingeSide> DOOR_HINGE = EnumProperty.create("hinge", DoorHingeSide.values());
    public static final EnumProperty<AttachFace> ATTACH_FACE = EnumProperty.create("face", AttachFace.WALL, AttachFace.FLOOR, AttachFace.CEILING);
    public static final EnumProperty<ChestType> CHEST_TYPE = EnumProperty.create("type", ChestType.values());
    public static final EnumProperty<WallSide> NORTH_WALL = w("north"), EAST_WALL = w("east"), SOUTH_WALL = w("south"), WEST_WALL = w("west");
    public static final EnumProperty<RedstoneSide> NORTH_REDSTONE = r("north"), EAST_REDSTONE = r("east"), SOUTH_REDSTONE = r("south"), WEST_REDSTONE = r("west");
    public static final IntegerProperty ROTATION_16 = IntegerProperty.create("rotation", 0, 15), DISTANCE = IntegerProperty.create("distance", 1, 7),
        LEVEL_COMPOSTER = IntegerProperty.create("level", 0, 8), POWER = IntegerProperty.create("power", 0, 15);

    private BlockStateProperties() {}

    private static BooleanProperty b(String name) { return BooleanProperty.create(name); }
    private static EnumProperty<WallSide> w(String name) { return EnumProperty.create(name, WallSide.values()); }
    private static EnumProperty<RedstoneSide> r(String name) { return EnumProperty.create(name, RedstoneSide.NONE, RedstoneSide.SIDE, RedstoneSide.UP); }
}
