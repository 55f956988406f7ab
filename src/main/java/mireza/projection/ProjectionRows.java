/*
 * Builds the display rows for the projection screen from a ProjectionData, filtered by a search
 * query. Mode 0 lists the summed item needs, mode 3 lists the slots of one selected target, and
 * any other mode lists targets: composters in mode 2, containers otherwise. Each Row keeps the
 * underlying Key, Slot or Target as its value.
 */
package mireza.projection;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

final class ProjectionRows {
    private ProjectionRows() {}
    /**
     * first and second are the two text lines, amount is the right-hand text, and value is the
     * object the row stands for.
     */
    record Row(ItemStack icon, String first, String second, String amount, Object value) {}
    static List<Row> build(ProjectionData data, int mode, ProjectionData.Target selected, ProjectionData.Key filter, String query) {
        var list = new ArrayList<Row>(); String q = query.strip().toLowerCase(Locale.ROOT);
        // Calls needs() afresh, so an overflow there gives an empty item list.
        if (mode == 0) { for (var n : data.needs()) if (ProjectionData.matches(n.key().stack, q)) list.add(new Row(n.key().stack, n.key().stack.getHoverName().getString(), "分布在 "+n.containers()+" 个容器 · 点击查看位置", Long.toString(n.count()), n.key())); }
        else if (mode == 3 && selected != null) for (var s : selected.slots()) { if (!ProjectionData.matches(s.key().stack, q) && !s.path().toLowerCase(Locale.ROOT).contains(q)) continue; list.add(new Row(s.key().stack, s.key().stack.getHoverName().getString(), s.path(), Long.toString(s.count()), s)); }
        else for (var t : data.targets) { boolean compost = mode == 2; if (compost != (t.level() >= 0) || (filter != null && t.slots().stream().noneMatch(s -> s.key().equals(filter)))) continue;
            // Composters show their level out of 8; containers show their note, an empty marker,
            // or up to three items, with a hint when more exist.
            String desc = t.level()>=0 ? "等级 " + t.level() + " / 8" + (t.level()==8 ? " · 可取骨粉" : "") : (!t.note().isEmpty() ? t.note() : t.slots().isEmpty() ? "已保存物品数据：空" : "物品 " + t.slots().stream().limit(3).map(s -> s.key().stack.getHoverName().getString()+" ×"+s.count()).reduce((a,b)->a+"，"+b).orElse("") + (t.slots().size()>3?"…（点击展开全部槽位）":""));
            String amount = t.level()>=0 ? "等级 " + t.level() : "查看";
            // With an item filter, a container's amount becomes that item's count in it; an
            // overflow replaces both amount and description.
            if (t.level()<0 && filter != null) try { amount = "×" + ProjectionTotals.countFor(t.slots(), filter); } catch (ArithmeticException overflow) { amount = "统计失败"; desc = "该容器的物品数量超过64位整数范围，请检查嵌套容器；无法显示准确数量。"; }
            // The search text joins name, coordinates, region, description and every slot's item
            // name and registry id.
            String full = t.name()+" "+t.coordinates()+" "+t.region()+" "+desc+" "+t.slots().stream().map(s -> s.key().stack.getHoverName().getString()+" "+BuiltInRegistries.ITEM.getKey(s.key().stack.getItem())).reduce((a,b)->a+" "+b).orElse("");
            if (!q.isEmpty() && !full.toLowerCase(Locale.ROOT).contains(q)) continue;
            // The icon is the target block as an item.
            list.add(new Row(new ItemStack(t.state().getBlock()), t.name()+"  "+t.coordinates(), desc, amount, t)); }
        // Returns an unmodifiable copy.
        return List.copyOf(list);
    }
}
