/*
 * Extends each material list row in two ways. When the row's block has targets in
 * ReplacementCatalog, its constructor adds a swap button that opens ReplacementScreen. When
 * ReplacementSession holds a draft for the row, its render draws a preview stack in place of the
 * real one. Both read the same ReplacementSession, looked up from the row's materialList.
 */
package mireza.projection.mixin;

import fi.dy.masa.litematica.gui.GuiMaterialList;
import fi.dy.masa.litematica.gui.widgets.WidgetMaterialListEntry;
import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListEntry;
import fi.dy.masa.malilib.gui.button.ButtonBase;
import fi.dy.masa.malilib.gui.button.ButtonGeneric;
import fi.dy.masa.malilib.gui.widgets.WidgetContainer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import mireza.projection.ReplacementCatalog;
import mireza.projection.ReplacementScreen;
import mireza.projection.ReplacementSession;

@Mixin(value = WidgetMaterialListEntry.class, remap = false)
public abstract class MaterialRowMixin extends WidgetContainer {
    @Shadow @Final private MaterialListBase materialList;
    @Shadow @Final private MaterialListEntry entry;
    @Shadow private static int maxNameLength;

    protected MaterialRowMixin(int x, int y, int w, int h) {
        super(x, y, w, h);
    }

    @Inject(method = "<init>", at = @At("RETURN"))
    private void mireza$replaceButton(CallbackInfo ci) {
        // Rows with no entry, with a non-block item, or whose block has no catalog targets get no
        // swap button.
        if (this.entry == null || !(this.entry.getStack().getItem() instanceof BlockItem item) ||
            ReplacementCatalog.targets(item.getBlock()).isEmpty()) {
            return;
        }

        // The button is skipped when the session's schematic is null, the same condition
        // MaterialScreenMixin uses to hide its save buttons.
        ReplacementSession session = ReplacementSession.get(this.materialList);
        if (session.schematic == null) {
            return;
        }
        // The first ButtonBase already in the row serves as the position anchor. A row without one
        // gets no swap button.
        ButtonBase ignore = this.subWidgets.stream().filter(ButtonBase.class::isInstance).map(ButtonBase.class::cast)
                                            .findFirst().orElse(null);
        if (ignore == null) {
            return;
        }

        // A null target means no pending choice, giving the plain label and a hint tooltip.
        // Otherwise the label gains an asterisk and the tooltip shows source → target. The button
        // sits 35 px left of the anchor and is 32 wide, leaving a 3 px gap; an anchor at x=300
        // gives a button spanning 265 to 297.
        Block target = session.target(this.entry.getStack());
        this.addButton(new ButtonGeneric(ignore.getX() - 35, ignore.getY(), 32, 20, target == null ? "互换" : "互换*",
                                         target == null ? "选择相同形状的目标材质；保存后生效"
                                                        : "待保存：" + item.getBlock().getName().getString() + " → " +
                                                          target.getName().getString()), (button, mouse) -> {
            Minecraft mc = Minecraft.getInstance();
            // The replacement screen is opened only from a GuiMaterialList, which it receives as
            // its parent.
            if (mc.gui.screen() instanceof GuiMaterialList parent) {
                mc.gui.setScreen(new ReplacementScreen(parent, item.getBlock()));
            }
        });
    }

    /**
     * Every getStack call inside render goes through here, so the icon and the name are both drawn
     * from the preview stack.
     */
    @Redirect(method = "render", at = @At(value = "INVOKE",
                                          target = "Lfi/dy/masa/litematica/materials/MaterialListEntry;getStack()Lnet/minecraft/world/item/ItemStack;"))
    private ItemStack mireza$draftStack(MaterialListEntry original) {
        ReplacementSession session = ReplacementSession.get(this.materialList);
        ItemStack stack = session.preview(original.getStack());
        // An identity check: if preview returns the entry's own stack object, no draft applies and
        // the stack is left untouched.
        if (stack == original.getStack()) {
            return stack;
        }

        // Only the distinct preview stack gets a custom name, cut to a pixel width of at least 24.
        // With a maxNameLength of 10, for example, the limit is 24 px. This runs on every render.
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(Minecraft.getInstance().font
                .plainSubstrByWidth(stack.getHoverName().getString(), Math.max(24, maxNameLength))));
        return stack;
    }
}
