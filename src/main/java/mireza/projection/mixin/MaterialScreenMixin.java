/*
 * Extends Litematica's material list screen. It shortens the list browser to free space at the
 * bottom, then places a carried-ender status label and a row of up to three buttons there. It also
 * exposes the list widget through MaterialAvailabilityScreen. The two save buttons appear only
 * when the ReplacementSession for the screen's material list has a schematic.
 */
package mireza.projection.mixin;

import fi.dy.masa.litematica.gui.GuiMaterialList;
import fi.dy.masa.litematica.gui.widgets.WidgetListMaterialList;
import fi.dy.masa.litematica.gui.widgets.WidgetMaterialListEntry;
import fi.dy.masa.litematica.materials.MaterialListEntry;
import fi.dy.masa.malilib.gui.GuiListBase;
import fi.dy.masa.malilib.gui.button.ButtonGeneric;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import mireza.projection.CarriedEnderInventory;
import mireza.projection.DetailsScreen;
import mireza.projection.MaterialAvailabilityScreen;
import mireza.projection.ReplacementSaveScreen;
import mireza.projection.ReplacementSession;

@Mixin(value = GuiMaterialList.class, remap = false)
public abstract class MaterialScreenMixin
        extends GuiListBase<MaterialListEntry, WidgetMaterialListEntry, WidgetListMaterialList>
        implements MaterialAvailabilityScreen {
    protected MaterialScreenMixin() {
        super(0, 0);
    }

    /**
     * Lets code that holds the screen only as a MaterialAvailabilityScreen reach its list widget.
     */
    @Override
    public WidgetListMaterialList mireza$materialBrowser() {
        return this.getListWidget();
    }

    // Leaves room below the list for the status label and the extra buttons
    @Inject(method = "getBrowserHeight", at = @At("RETURN"), cancellable = true)
    private void mireza$space(CallbackInfoReturnable<Integer> cir) {
        // Takes 36 px from the browser but keeps at least 20. A height of 200 becomes 164, and 40
        // becomes 20.
        cir.setReturnValue(Math.max(20, cir.getReturnValue() - 36));
    }

    @Inject(method = "initGui", at = @At("RETURN"))
    private void mireza$button(CallbackInfo ci) {
        GuiMaterialList gui = (GuiMaterialList) (Object) this;
        // The label sits 13 px above the button row at height minus 60 and spans the width minus
        // 12 px on each side.
        gui.addWidget(new CarriedEnderInventory.StatusLabel(12, gui.getScreenHeight() - 73,
                                                            gui.getScreenWidth() - 24));
        // Three buttons share the width after 32 px of margins and gaps, capped at 158. A width of
        // 400 gives 122. The x positions 12, 16+w and 20+2w leave 4 px between buttons.
        int w = Math.min(158, (gui.getScreenWidth() - 32) / 3);
        gui.addButton(new ButtonGeneric(12, gui.getScreenHeight() - 60, w, 20, "容器 / 堆肥等级",
                                        "查看投影容器的物品需求与位置"),
                      (button, mouse) -> Minecraft.getInstance().gui.setScreen(
                              new DetailsScreen(gui, gui.getMaterialList())));
        ReplacementSession session = ReplacementSession.get(gui.getMaterialList());
        // The tooltip count comes from session.size() when initGui runs. The first save button
        // passes false to ReplacementSaveScreen and the second passes true.
        if (session.schematic != null) {
            gui.addButton(new ButtonGeneric(16 + w, gui.getScreenHeight() - 60, w, 20, "保存新投影",
                                            "另存副本，保存成功后合并材料；待保存 " + session.size() + " 项"),
                          (b, m) -> Minecraft.getInstance().gui.setScreen(new ReplacementSaveScreen(gui, false)));
            gui.addButton(new ButtonGeneric(20 + 2 * w, gui.getScreenHeight() - 60, w, 20, "替换当前投影",
                                            "先备份原文件再替换，保存成功后合并材料"),
                          (b, m) -> Minecraft.getInstance().gui.setScreen(new ReplacementSaveScreen(gui, true)));
        }
    }
}
