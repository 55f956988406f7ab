/*
 * Shows a searchable, paged list of replacement blocks for one source block from a Litematica
 * material list, and returns to that list when closed. Picking a row stages a source-to-target
 * pair in the ReplacementSession tied to the material list, then closes. init places the fixed
 * widgets and computes listTop from the warning height. It then calls rebuild, which removes and
 * recreates the rows and paging buttons whenever the query, page or scroll position changes.
 */
package mireza.projection;

import fi.dy.masa.litematica.gui.GuiMaterialList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.lwjgl.glfw.GLFW;

public final class ReplacementScreen extends Screen {
	/**
	 * Displayed above the list only when ReplacementCatalog reports the source as a stone
	 * material.
	 */
	static final String CONCRETE_WARNING = "混凝土的防爆抗性比石头类低，替换前请先检查";
	private final GuiMaterialList parent;
	private final ReplacementSession session;
	private final Block source;
	private final ItemStack sourceIcon;
	private final List<Block> choices;
	/**
	 * Holds every widget that rebuild adds, including both paging buttons, so the next rebuild can
	 * remove all of them before adding new ones.
	 */
	private final List<AbstractWidget> rows = new ArrayList<>();
	private EditBox search;
	private int page;
	private String query = "";
	private int pages = 1;
	private boolean empty;
	private List<FormattedCharSequence> warningLines = List.of();
	/**
	 * Starts at LIST_TOP and is moved down by the warning height in init; paging, scrolling and
	 * drawing all read this value.
	 */
	private int listTop = LIST_TOP;

	public ReplacementScreen(GuiMaterialList parent, Block source) {
		super(Component.literal("互换材质"));
		this.parent = parent;
		this.source = source;
		this.sourceIcon = new ItemStack(source);
		this.session = ReplacementSession.get(parent.getMaterialList());
		this.choices = ReplacementCatalog.targets(source);
	}

	@Override
	protected void init() {
		int left = left();
		int width = this.width - left * 2;
		this.warningLines = ReplacementCatalog.isStoneMaterial(this.source)
				? this.font.split(Component.literal(CONCRETE_WARNING), width - 16)
				: List.of();
		// For example, two wrapped warning lines give 12 + 9 * 2 = 30, so listTop becomes 124.
		int warningHeight = this.warningLines.isEmpty() ? 0 : 12 + 9 * this.warningLines.size();
		this.listTop = LIST_TOP + warningHeight;
		this.search = this.addRenderableWidget(new EditBox(this.font, left, 54, width, 20,
				Component.literal("搜索目标材质")));
		this.search.setHint(Component.literal("搜索方块名称或物品 ID"));
		this.search.setMaxLength(120);
		// Restores the kept query when init runs again; the responder is not attached yet, so this
		// does not trigger a rebuild.
		this.search.setValue(this.query);
		// Each edit refilters the list and jumps back to the first page.
		this.search.setResponder(value -> {
			this.query = value;
			this.page = 0;
			this.rebuild();
		});
		this.addRenderableWidget(Button.builder(Component.literal("取消"), b -> this.onClose())
				.bounds(left, this.height - 28, (width - 8) / 2, 20).build());
		this.addRenderableWidget(Button.builder(Component.literal("恢复原材质"), b -> {
			// Staging the source as its own target is what the restore button records.
			this.session.stage(this.source, this.source);
			this.onClose();
		}).bounds(left + (width - 8) / 2 + 8, this.height - 28, (width - 8) / 2, 20).build());
		this.rebuild();
	}

	private int pageSize() {
		// With height 300 and listTop 94, (300 - 94 - 62) / 20 gives 7 rows; a very short screen
		// still gets 1.
		return Math.max(1, (this.height - this.listTop - 62) / ROW_HEIGHT);
	}

	private int left() {
		// Centres a column at most 600 wide with a margin of at least 12; a width of 800 gives a
		// left edge of 100.
		return Math.max(12, (this.width - 600) / 2);
	}

	private List<Block> filtered() {
		return this.choices.stream()
				.filter(block -> ProjectionData.matches(new ItemStack(block), this.query))
				.toList();
	}

	private void rebuild() {
		this.rows.forEach(this::removeWidget);
		this.rows.clear();
		List<Block> filtered = this.filtered();
		int size = this.pageSize();
		// Ceiling division, so 15 matches at 7 per page give 3 pages; an empty result still counts
		// as 1 page.
		this.pages = Math.max(1, (filtered.size() + size - 1) / size);
		this.empty = filtered.isEmpty();
		// Clamping absorbs scrolling or clicking past either end, and keeps the page valid when a
		// new query returns fewer results.
		this.page = Math.clamp(this.page, 0, this.pages - 1);
		int left = this.left();
		int width = this.width - left * 2;
		for (int i = this.page * size; i < Math.min(filtered.size(), (this.page + 1) * size); i++) {
			Block block = filtered.get(i);
			// Position within the page; odd positions get the alternate shade.
			int row = i - this.page * size;
			this.rows.add(this.addRenderableWidget(new MaterialRow(this.listTop + row * ROW_HEIGHT, width, block, row % 2 != 0)));
		}
		Button prev = Button.builder(Component.literal("上一页"), b -> {
			this.page--;
			this.rebuild();
		}).bounds(left, this.height - 54, 80, 20).build();
		// Disabled on the first page.
		prev.active = this.page > 0;
		Button next = Button.builder(Component.literal("下一页"), b -> {
			this.page++;
			this.rebuild();
		}).bounds(this.width - left - 80, this.height - 54, 80, 20).build();
		// Disabled on the last page.
		next.active = this.page + 1 < this.pages;
		this.rows.add(this.addRenderableWidget(prev));
		this.rows.add(this.addRenderableWidget(next));
	}

	@Override
	public boolean mouseScrolled(double mx, double my, double horizontal, double vertical) {
		// Only wheel movement over the list area turns pages; the strip above height - 60 holds
		// the paging controls and is left alone.
		if (vertical == 0 || my < this.listTop || my >= this.height - 60) return false;
		// Scrolling up (positive) goes back a page and scrolling down goes forward; rebuild clamps
		// the result.
		this.page += vertical > 0 ? -1 : 1;
		this.rebuild();
		return true;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float dt) {
		int left = this.left();
		int width = this.width - left * 2;
		// Backgrounds are drawn before super so the widgets appear on top of them, and labels are
		// drawn afterwards.
		g.fill(0, 0, this.width, this.height, 0xEE000000);
		g.fill(left - 1, this.listTop - 16, left + width + 1, this.height - 61, 0xFF666666);
		g.fill(left, this.listTop - 15, left + width, this.height - 62, 0xFF111111);
		g.fill(left, this.listTop - 15, left + width, this.listTop, 0xFF393939);
		g.text(this.font, "目标方块", left + 26, this.listTop - 11, 0xFFFFFFFF, false);
		if (!this.warningLines.isEmpty()) {
			// The warning band fills the space between the search box and the list header that
			// init reserved.
			g.fill(left, LIST_TOP - 16, left + width, this.listTop - 20, 0xFF3D2D12);
			for (int i = 0; i < this.warningLines.size(); i++) {
				g.text(this.font, this.warningLines.get(i), left + 8, LIST_TOP - 12 + i * this.font.lineHeight,
						0xFFFFD27C, false);
			}
		}
		super.extractRenderState(g, mx, my, dt);
		g.text(this.font, this.title, left, 8, 0xFFFFFFFF, false);
		String label = this.source.getName().getString();
		// A null target means nothing is staged yet for this source, so only its own name is
		// shown.
		Block target = this.session.target(this.sourceIcon);
		if (target != null) label += " → " + target.getName().getString();
		g.item(this.sourceIcon, left, 23);
		g.text(this.font, this.font.plainSubstrByWidth(label, width - 24), left + 24, 27, 0xFFFFD27C, false);
		g.text(this.font, this.font.plainSubstrByWidth(
				"选择后加入待保存修改；保存后合并材料行", width), left, 42, 0xFFCCCCCC, false);
		if (this.empty) {
			g.text(this.font, "没有匹配的方块", left + 8, this.listTop + 7, 0xFFDDDDDD, false);
		}
		g.centeredText(this.font, Component.literal("第 " + (this.page + 1) + " / " + this.pages + " 页"), this.width / 2,
				this.height - 48, 0xFFDDDDDD);
	}

	@Override
	public void onClose() {
		this.minecraft.gui.setScreen(this.parent);
	}

	private static final int LIST_TOP = 94;
	private static final int ROW_HEIGHT = 20;

	private final class MaterialRow extends AbstractWidget {
		private final Block block;
		private final ItemStack icon;
		private final boolean alternate;

		MaterialRow(int y, int width, Block block, boolean alternate) {
			super(ReplacementScreen.this.left(), y, width, ROW_HEIGHT, block.getName());
			this.block = block;
			this.icon = new ItemStack(block);
			this.alternate = alternate;
			this.setTooltip(Tooltip.create(Component.literal(
					block.getName().getString() + "\n" + BuiltInRegistries.BLOCK.getKey(block)
							+ "\n保留朝向、形状与含水等状态；保存后生效")));
		}

		@Override
		protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mx, int my, float dt) {
			// Highlights the row whose block is the one currently staged for the source.
			boolean selected = ReplacementScreen.this.session.target(ReplacementScreen.this.sourceIcon) == this.block;
			// Colour priority is selected, then hovered or focused, then the alternating stripe.
			int color = selected ? 0xFF344859 : this.isHoveredOrFocused() ? 0xFF505050 : this.alternate ? 0xFF292929 : 0xFF1D1D1D;
			g.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), color);
			g.item(this.icon, this.getX() + 3, this.getY() + 2);
			g.text(ReplacementScreen.this.font, ReplacementScreen.this.font.plainSubstrByWidth(
					this.getMessage().getString(), this.getWidth() - 30), this.getX() + 26, this.getY() + 6,
					0xFFFFFFFF, false);
		}

		@Override
		public void onClick(MouseButtonEvent event, boolean doubleClick) {
			this.choose();
		}

		@Override
		public boolean keyPressed(KeyEvent event) {
			// Enter, keypad Enter and Space choose the focused row just as a click does.
			if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER || event.key() == GLFW.GLFW_KEY_SPACE) {
				this.choose();
				return true;
			}
			return false;
		}

		private void choose() {
			// Stages the pair in the shared session and returns to the material list right away.
			ReplacementScreen.this.session.stage(ReplacementScreen.this.source, this.block);
			ReplacementScreen.this.onClose();
		}

		@Override
		protected void updateWidgetNarration(NarrationElementOutput output) {
			this.defaultButtonNarrationText(output);
		}
	}
}
