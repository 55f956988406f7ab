// Stand-in for Minecraft's block list (net.minecraft.world.level.block.Blocks): registers the blocks and their items from short tables.
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class Blocks {
    static {
        table("air:空气:- dirt:泥土:- gold_block:金块:- glass:玻璃:- glass_pane:玻璃板:f terracotta:陶瓦:- redstone_wire:红石线:R composter:堆肥桶:K"
            + " chest:箱子:k trapped_chest:陷阱箱:k barrel:木桶:B hopper:漏斗:o dispenser:发射器:D dropper:投掷器:D furnace:熔炉:L"
            + " blast_furnace:高炉:L smoker:烟熏炉:L brewing_stand:酿造台:v crafter:合成器:q chiseled_bookshelf:雕纹书架:y"
            + " decorated_pot:饰纹陶罐:j campfire:营火:m soul_campfire:灵魂营火:m lectern:讲台:n jukebox:唱片机:J"
            + " shulker_box:潜影盒:x ender_chest:末影箱:H", "", "");
        // stone set: id, full name, part name, parts (s slab, t stairs, w wall)
        for (String row : "stone:石头:石:st smooth_stone:平滑石头:平滑石:s cobblestone:圆石:圆石:stw mossy_cobblestone:苔石:苔石:stw stone_bricks:石砖:石砖:stw mossy_stone_bricks:苔石砖:苔石砖:stw".split(" ")) {
            String[] f = row.split(":");
            String part = f[0].replaceFirst("bricks$", "brick");
            reg(f[0], f[1], '-');
            if (f[3].contains("s")) reg(part + "_slab", f[2] + "台阶", 's');
            if (f[3].contains("t")) reg(part + "_stairs", f[2] + "楼梯", 't');
            if (f[3].contains("w")) reg(part + "_wall", f[2] + "墙", 'w');
        }
        for (String color : "white:白色 orange:橙色 magenta:品红色 light_blue:淡蓝色 yellow:黄色 lime:黄绿色 pink:粉红色 gray:灰色 light_gray:淡灰色 cyan:青色 purple:紫色 blue:蓝色 brown:棕色 green:绿色 red:红色 black:黑色".split(" "))
            table("%_concrete:%混凝土:- %_concrete_slab:%混凝土台阶:s %_concrete_stairs:%混凝土楼梯:t %_concrete_powder:%混凝土粉末:- %_wool:%羊毛:-"
                + " %_carpet:%地毯:- %_terracotta:%陶瓦:- %_glazed_terracotta:%带釉陶瓦:F %_stained_glass:%染色玻璃:- %_stained_glass_pane:%染色玻璃板:f"
                + " %_shulker_box:%潜影盒:x", color.split(":")[0], color.split(":")[1]);
        for (String wood : "oak:橡木 spruce:云杉木 birch:白桦木".split(" "))
            table("%_planks:%木板:- %_slab:%台阶:s %_stairs:%楼梯:t %_fence:%栅栏:f %_fence_gate:%栅栏门:g %_pressure_plate:%压力板:p"
                + " %_button:%按钮:b %_sign:%告示牌:r %_wall_sign:墙上的%告示牌:W %_hanging_sign:%悬挂式告示牌:h %_wall_hanging_sign:墙上的%悬挂式告示牌:H"
                + " %_log:%原木:a %_wood:%木头:a stripped_%_log:去皮%原木:a stripped_%_wood:去皮%木头:a %_door:%门:d %_trapdoor:%活板门:T",
                wood.split(":")[0], wood.split(":")[1]);
        for (String leaves : "oak:橡树 spruce:云杉 birch:白桦 jungle:丛林 acacia:金合欢 dark_oak:深色橡树 mangrove:红树 cherry:樱花 azalea:杜鹃 flowering_azalea:盛开的杜鹃 pale_oak:苍白橡树".split(" "))
            table("%_leaves:%树叶:l", leaves.split(":")[0], leaves.split(":")[1]);
        for (String coral : "tube:管 brain:脑纹 bubble:气泡 fire:火 horn:鹿角".split(" "))
            table("%_coral_fan:%珊瑚扇:c %_coral_wall_fan:%珊瑚壁扇:C dead_%_coral_fan:失活的%珊瑚扇:c dead_%_coral_wall_fan:失活的%珊瑚壁扇:C",
                coral.split(":")[0], coral.split(":")[1]);
        Block wire = get("redstone_wire");
        wire.item = BuiltInRegistries.ITEM.register(Identifier.parse("redstone"), new BlockItem(wire) {
            @Override public Component getName() { return Component.literal("红石粉"); }
        });
    }

    public static final Block AIR = get("air"), ACACIA_LEAVES = get("acacia_leaves"), BARREL = get("barrel"), BIRCH_SIGN = get("birch_sign"),
        BIRCH_WALL_SIGN = get("birch_wall_sign"), CHEST = get("chest"), COBBLESTONE = get("cobblestone"), COBBLESTONE_SLAB = get("cobblestone_slab"),
        COBBLESTONE_STAIRS = get("cobblestone_stairs"), COMPOSTER = get("composter"), DEAD_BRAIN_CORAL_FAN = get("dead_brain_coral_fan"),
        DEAD_FIRE_CORAL_FAN = get("dead_fire_coral_fan"), DIRT = get("dirt"), GLASS = get("glass"), GOLD_BLOCK = get("gold_block"),
        HOPPER = get("hopper"), MOSSY_COBBLESTONE = get("mossy_cobblestone"), OAK_LEAVES = get("oak_leaves"), OAK_SIGN = get("oak_sign"),
        OAK_WALL_SIGN = get("oak_wall_sign"), REDSTONE_WIRE = get("redstone_wire"), SMOOTH_STONE = get("smooth_stone"),
        SMOOTH_STONE_SLAB = get("smooth_stone_slab"), STONE = get("stone"), STONE_BRICKS = get("stone_bricks"),
        STONE_BRICK_STAIRS = get("stone_brick_stairs"), TUBE_CORAL_FAN = get("tube_coral_fan"), TUBE_CORAL_WALL_FAN = get("tube_coral_wall_fan");

    static {
        Object fill = Items.AIR; // the item constants look their items up once every block is in
    }

    private Blocks() {}

    // "id:name:kind id:name:kind …", with % standing for key in ids and for name in names.
    private static void table(String rows, String key, String name) {
        for (String row : rows.split(" ")) {
            String[] f = row.split(":");
            reg(f[0].replace("%", key), f[1].replace("%", name), f[2].charAt(0));
        }
    }

    private static void reg(String id, String name, char kind) {
        Block b = switch (kind) {
            case 's' -> new SlabBlock(name);
            case 't' -> new StairBlock(name);
            case 'w' -> new WallBlock(name);
            case 'd' -> new DoorBlock(name);
            case 'T' -> new TrapDoorBlock(name);
            case 'l' -> new LeavesBlock(name);
            case 'W' -> new WallSignBlock(name);
            case 'K' -> new ComposterBlock(name);
            case 'f' -> new Block(name, NORTH, EAST, SOUTH, WEST, WATERLOGGED);
            case 'g' -> new Block(name, HORIZONTAL_FACING, IN_WALL, OPEN, POWERED);
            case 'p' -> new Block(name, POWERED);
            case 'b' -> new Block(name, ATTACH_FACE, HORIZONTAL_FACING, POWERED);
            case 'r' -> new Block(name, ROTATION_16, WATERLOGGED);
            case 'h' -> new Block(name, ROTATION_16, ATTACHED, WATERLOGGED);
            case 'H' -> new Block(name, HORIZONTAL_FACING, WATERLOGGED);
            case 'a' -> new Block(name, AXIS);
            case 'F' -> new Block(name, HORIZONTAL_FACING);
            case 'c' -> def(new Block(name, WATERLOGGED), WATERLOGGED, true);
            case 'C' -> def(new Block(name, HORIZONTAL_FACING, WATERLOGGED), WATERLOGGED, true);
            case 'x' -> def(new Block(name, FACING), FACING, Direction.UP);
            case 'k' -> new Block(name, HORIZONTAL_FACING, CHEST_TYPE, WATERLOGGED);
            case 'B' -> new Block(name, FACING, OPEN);
            case 'o' -> def(new Block(name, ENABLED, FACING_HOPPER), ENABLED, true);
            case 'D' -> new Block(name, FACING, TRIGGERED);
            case 'L' -> new Block(name, HORIZONTAL_FACING, LIT);
            case 'v' -> new Block(name, HAS_BOTTLE);
            // The crafter here has no orientation property, unlike Minecraft's crafter, which also
            // carries one.
            case 'q' -> new Block(name, TRIGGERED, CRAFTING);
            case 'y' -> new Block(name, HORIZONTAL_FACING, SLOT_OCCUPIED[0], SLOT_OCCUPIED[1], SLOT_OCCUPIED[2], SLOT_OCCUPIED[3], SLOT_OCCUPIED[4], SLOT_OCCUPIED[5]);
            case 'j' -> new Block(name, HORIZONTAL_FACING, CRACKED, WATERLOGGED);
            case 'm' -> new Block(name, HORIZONTAL_FACING, LIT, SIGNAL_FIRE, WATERLOGGED);
            case 'n' -> new Block(name, HORIZONTAL_FACING, HAS_BOOK, POWERED);
            case 'J' -> new Block(name, HAS_RECORD);
            case 'R' -> new Block(name, POWER, NORTH_REDSTONE, EAST_REDSTONE, SOUTH_REDSTONE, WEST_REDSTONE);
            default -> new Block(name);
        };
        BuiltInRegistries.BLOCK.register(Identifier.parse(id), b);
        if (id.contains("_wall_")) b.standing = get(id.replace("_wall_", "_")); // wall signs and fans give the standing form's item
        else if (!id.equals("air") && !id.equals("redstone_wire")) b.item = BuiltInRegistries.ITEM.register(Identifier.parse(id), new BlockItem(b));
    }

    private static <T extends Comparable<T>> Block def(Block b, Property<T> property, T value) {
        b.defaultState = b.defaultState.setValue(property, value);
        return b;
    }

    private static Block get(String id) { return BuiltInRegistries.BLOCK.getValue(Identifier.parse(id)); }

    // Contract: "stone_slab[type=double]" or "minecraft:oak_stairs[facing=west,half=top]" to its canonical state.
    public static BlockState parse(String text) {
        // Minecraft's Blocks has no parse method; this stub adds one, and it throws
        // IllegalArgumentException for an unknown block, property or value.
        int open = text.indexOf('[');
        Block block = get(open < 0 ? text : text.substring(0, open));
        if (block == null) throw new IllegalArgumentException("Unknown block: " + text);
        BlockState state = block.defaultBlockState();
        if (open >= 0 && text.length() > open + 2) {
            for (String pair : text.substring(open + 1, text.length() - 1).split(",")) {
                String[] kv = pair.split("=", 2);
                Property<?> property = block.getStateDefinition().getProperty(kv[0].strip());
                if (property == null || kv.length < 2) throw new IllegalArgumentException("Unknown property " + pair + " of " + block);
                state = set(state, property, kv[1].strip());
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState set(BlockState state, Property<T> property, String value) {
        return state.setValue(property, property.getValue(value).orElseThrow(() -> new IllegalArgumentException("Bad value " + value + " for " + property.getName())));
    }
}
