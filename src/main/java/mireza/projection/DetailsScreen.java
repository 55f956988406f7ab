/*
 * A read-only client screen that shows a projection's analysis as a searchable, scrollable list
 * with three tabs: item needs, containers and composter levels. Each tick it polls ProjectionData,
 * and rebuild turns the data, mode, selection, filter and query into rows through
 * ProjectionRows.build. It then recreates one invisible RowButton for each visible row, so that
 * clicks and keys reach choose. The rows are painted in extractRenderState. Picking an item key
 * opens the container list filtered by that key, and picking a target opens its detail view, from
 * which locate can jump to it in the world.
 */
package mireza.projection;

import fi.dy.masa.litematica.materials.MaterialListBase;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public final class DetailsScreen extends Screen {
    /**
     * LIST_TOP is the y of the first row, and each row takes ROW_H pixels: a 28-pixel box plus a
     * 2-pixel gap.
     */
    private static final int LIST_TOP = 105, ROW_H = 30, MARGIN = 12;

    /**
     * Draws nothing and only covers one row, so that a mouse click, Enter, keypad Enter or Space
     * runs the row's action; other keys return false and go to the screen.
     */
    private static final class RowButton extends AbstractWidget {
        final Runnable action;
        RowButton(int x, int y, int w, Component label, Runnable action) { super(x, y, w, 28, label); this.action = action; }
        @Override protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {}
        @Override public void onClick(MouseButtonEvent event, boolean doubleClick) { action.run(); }
        @Override public boolean keyPressed(KeyEvent event) {
            if (event.key() != GLFW.GLFW_KEY_ENTER && event.key() != GLFW.GLFW_KEY_KP_ENTER && event.key() != GLFW.GLFW_KEY_SPACE) return false;
            action.run();
            return true;
        }
        @Override protected void updateWidgetNarration(NarrationElementOutput output) { defaultButtonNarrationText(output); }
    }

    final Screen parent;
    final ProjectionData data;
    /**
     * Tabs set mode to 0 to 2, and only choose sets mode 3, the detail view of one target; scroll
     * is the index of the first visible row.
     */
    int mode, scroll;
    ProjectionData.Key filter;
    ProjectionData.Target selected;
    EditBox search;
    Button locate, up;
    private String query = "";
    /**
     * -1 never equals a list size, so the count comparison in tick differs until the first refresh
     * records a count.
     */
    private int lastCount = -1;
    private boolean lastFinished;
    /**
     * A System.nanoTime deadline that limits count-driven rebuilds during loading to one every 250
     * ms.
     */
    private long nextRefresh;
    private List<ProjectionRows.Row> rows = List.of();
    /**
     * Holds widgets only for the visible slice, and they are replaced on every rebuild or scroll.
     */
    private final List<RowButton> rowButtons = new ArrayList<>();

    public DetailsScreen(Screen parent, MaterialListBase materials) {
        super(Component.literal("月月投影扩展"));
        this.parent = parent;
        this.data = new ProjectionData(materials);
    }

    @Override protected void init() {
        // The tabs split the inner width evenly: a screen width of 324 gives an inner width of 300
        // and a tab of 100, and each button is 97 wide with a 3-pixel gap.
        int left = MARGIN, width = this.width - 24, tab = width / 3;
        String[] names = { "物品需求", "容器位置", "堆肥桶等级" };
        for (int i = 0; i < 3; i++) {
            final int m = i;
            addRenderableWidget(Button.builder(Component.literal(names[i]), b -> {
                // Switching tabs clears the drill-down state so that a previous filter or
                // selection does not carry over.
                mode = m; selected = null; filter = null; scroll = 0; rebuild();
            }).bounds(left + i * tab, 42, tab - 3, 20).build());
        }
        search = addRenderableWidget(new EditBox(font, left, 68, width, 18, Component.literal("搜索物品、容器、坐标或等级")));
        search.setMaxLength(160);
        search.setHint(Component.literal("搜索中文名称 / English ID / 坐标 / 等级"));
        // The value is restored before the responder is attached, so a re-init keeps the search
        // text, and the rebuild at the end of init applies it.
        search.setValue(query);
        search.setResponder(query -> { this.query = query; scroll = 0; rebuild(); });

        // Bottom buttons are at most 108 wide, or else a third of the inner width less the gaps.
        int bw = Math.min(108, (width - 8) / 3), y = height - 26;
        addRenderableWidget(Button.builder(Component.literal("返回材料列表"), b -> onClose())
                .bounds(left, y, bw, 20).build());
        // Goes back from the detail view to the container list and keeps the filter; rebuild shows
        // it only in mode 3.
        up = addRenderableWidget(Button.builder(Component.literal("返回容器列表"), b -> {
            mode = 1; selected = null; scroll = 0; rebuild();
        }).bounds(left + bw + 4, y, bw, 20).build());
        locate = addRenderableWidget(Button.builder(Component.literal("定位此位置"), b -> {
            // Without a placement the coordinates are sub-region coordinates, so there is no world
            // position to locate.
            if (selected != null && data.placement != null) {
                ProjectionClient.locate(data, selected);
                minecraft.gui.setScreen(null);
            }
        }).bounds(this.width - left - bw, y, bw, 20).build());
        rebuild();
    }

    @Override public void tick() {
        data.tick();
        long now = System.nanoTime();
        // A change in the finished flag always rebuilds at once, and a change in target count
        // rebuilds only once the 250 ms deadline has passed.
        if (data.finished() != lastFinished || (lastCount != data.targets.size() && now >= nextRefresh)) {
            lastFinished = data.finished(); lastCount = data.targets.size(); nextRefresh = now + 250_000_000L; rebuild();
        }
    }

    private void rebuild() {
        rows = ProjectionRows.build(data, mode, selected, filter, query);
        // Keeps scroll valid when the rows shrink: with 20 rows and 8 visible, scroll may be 0 to
        // 12, and if the rows drop to 5 the maximum becomes 0.
        scroll = Math.clamp(scroll, 0, Math.max(0, rows.size() - visible()));
        // The null check skips this until init has created the bottom buttons.
        if (locate != null) { locate.active = selected != null && data.placement != null; up.visible = mode == 3; }
        refreshRowButtons();
    }

    private void refreshRowButtons() {
        for (RowButton button : rowButtons) removeWidget(button);
        rowButtons.clear();
        // Before init there is no search box; the old buttons are still removed, but no new ones
        // are added.
        if (search == null) return;
        for (int i = scroll; i < Math.min(rows.size(), scroll + visible()); i++) {
            ProjectionRows.Row row = rows.get(i);
            rowButtons.add(addRenderableWidget(new RowButton(MARGIN, LIST_TOP + (i - scroll) * ROW_H, width - MARGIN * 2, Component.literal(row.first() + " " + row.amount() + " " + row.second()), () -> choose(row))));
        }
    }

    /**
     * Counts the rows that fit between LIST_TOP and the status area 43 pixels above the bottom,
     * with a minimum of one; a height of 240 gives (240-105-43)/30 = 3.
     */
    private int visible() { return Math.max(1, (height - LIST_TOP - 43) / ROW_H); }

    private void choose(ProjectionRows.Row row) {
        // A target with a negative level opens the detail view in mode 3, and any other level
        // opens the composter tab; the search box is cleared in both cases so the new list is not
        // filtered.
        if (row.value() instanceof ProjectionData.Key key) { filter = key; mode = 1; selected = null; scroll = 0; search.setValue(""); rebuild(); }
        else if (row.value() instanceof ProjectionData.Target target) { selected = target; mode = target.level() < 0 ? 3 : 2; scroll = 0; search.setValue(""); rebuild(); }
    }

    /**
     * Cuts text to a pixel width, and a negative width is treated as 0.
     */
    private String clipped(String value, int width) { return this.font.plainSubstrByWidth(value, Math.max(0, width)); }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xF0181C23);
        g.text(font, title, MARGIN, 11, 0xFFF4F4F4);
        g.text(font, clipped(data.sourceName() + " · 统计倍率 ×" + data.multiplier() + (data.placement == null ? " · 显示子区域内坐标" : " · 显示世界坐标"), width - 24), MARGIN, 27, 0xFFB8C0CA);
        String heading = mode == 0 && data.needsFailed() ? "物品需求统计失败" : mode == 0 ? "容器所需物品（含盒内物品；不含合成原料）" : mode == 3 && selected != null ? selected.name() + " · " + selected.coordinates() : mode == 2 ? "堆肥桶目标等级 · 选中后可定位" : filter != null ? filter.stack.getHoverName().getString() + " · 需要装入的容器" : "容器目标内容 · 点击查看每个槽位";
        g.text(font, clipped(heading, width - 86), MARGIN, 92, 0xFF9ED8C4);
        g.text(font, mode == 0 && data.needsFailed() ? "统计失败" : rows.size() + " 项", width - 70, 92, 0xFFB8C0CA);
        for (int i = scroll; i < Math.min(rows.size(), scroll + visible()); i++) {
            ProjectionRows.Row row = rows.get(i);
            int top = LIST_TOP + (i - scroll) * ROW_H;
            // Hover uses the 28-pixel box, so the 2-pixel gap between rows never highlights.
            boolean hover = mouseX >= MARGIN && mouseX < width - MARGIN && mouseY >= top && mouseY < top + 28;
            // 键盘焦点所在的行也按选中底色绘制。
            boolean active = row.value() == selected || (rowButtons.size() > i - scroll && rowButtons.get(i - scroll).isFocused());
            g.fill(MARGIN, top, width - MARGIN, top + 28, active ? 0xFF36574C : hover ? 0xFF343D49 : 0xFF252C35);
            if (!row.icon().isEmpty()) g.item(row.icon(), MARGIN + 5, top + 5);
            // The amount is right-aligned 20 pixels from the edge, and the first line is clipped
            // to leave room for it.
            int right = font.width(row.amount());
            g.text(font, clipped(row.first(), width - 72 - right), MARGIN + 28, top + 4, 0xFFF0F1F3);
            g.text(font, row.amount(), width - 20 - right, top + 4, 0xFFFFD78D);
            g.text(font, clipped(row.second(), width - 66), MARGIN + 28, top + 16, 0xFFABB8C9);
            if (hover) {
                // Over the icon column the item tooltip is shown; elsewhere both text lines are
                // shown in full, since the drawn lines may be clipped.
                if (mouseX < MARGIN + 26 && !row.icon().isEmpty()) g.setTooltipForNextFrame(font, row.icon(), mouseX, mouseY);
                else g.setTooltipForNextFrame(font, List.of(Component.literal(row.first()).getVisualOrderText(), Component.literal(row.second()).getVisualOrderText()), mouseX, mouseY);
            }
        }
        // This message appears only after a load with no error, and it tells an empty projection
        // apart from a search with no match.
        if (rows.isEmpty() && data.finished() && data.error().isEmpty()) {
            g.text(font, clipped(query.isEmpty() ? "当前投影没有这类数据；容器内容须在保存投影时一并保存。" : "没有匹配结果。", width - 24), MARGIN, LIST_TOP + 6, 0xFFBEC6D0);
        }
        // Status priority is error, then load progress, then the warning count with the first
        // warning, then the selected target's note in the detail view, then a read-only notice.
        String status = !data.error().isEmpty() ? data.error() : !data.finished() ? "正在读取 " + Math.round(data.progress() * 100.0) + "%" : !data.warnings.isEmpty() ? data.warnings.size() + " 条数据提示：" + data.warnings.getFirst() : mode == 3 && selected != null && !selected.note().isEmpty() ? selected.note() : "只读分析投影；不会修改或自动填充世界容器。";
        // With no placement, this replaces the note or notice, but never an error or a warning.
        if (data.finished() && data.error().isEmpty() && data.warnings.isEmpty() && data.placement == null) status = "当前为文件内坐标；从投影放置的材料列表打开可定位世界位置。";
        if (!data.finished()) {
            // The local width shadows the field, and the bar fills in proportion to progress: 0.5
            // over 300 pixels fills 150.
            int barY = height - 43, width = this.width - 24;
            g.fill(MARGIN, barY, MARGIN + width, barY + 3, 0xFF343D49);
            g.fill(MARGIN, barY, MARGIN + (int) (width * data.progress()), barY + 3, 0xFF6AC9A6);
        }
        g.text(font, clipped(status, width - 24), MARGIN, height - 38, data.error().isEmpty() ? 0xFFB5C1CD : 0xFFFFA7A1);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        // Only the list area scrolls, by 3 rows per notch; a positive vertical value moves toward
        // earlier rows, and the buttons are rebuilt for the new slice.
        if (mouseY >= LIST_TOP && mouseY < height - 44) {
            scroll = Math.clamp(scroll - (int) Math.signum(vertical) * 3, 0, Math.max(0, rows.size() - visible()));
            refreshRowButtons();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontal, vertical);
    }

    /**
     * Returns to the material list screen instead of closing to the game.
     */
    @Override public void onClose() { minecraft.gui.setScreen(parent); }
}
