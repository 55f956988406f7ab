/*
 * Screen that saves the material list's palette replacements either as a new .litematic file or
 * over the current one. init builds the filename box and buttons from the session state. start
 * snapshots the schematic data and palette changes on the game thread, then runs
 * ReplacementFiles.save on a dedicated writer thread. tick polls that future. On success it
 * reloads the file from disk, moves placements onto it through activate, clears the session and
 * opens a material list screen for the new list. While a task is pending, the back button, onClose
 * and Escape are all disabled.
 */
package mireza.projection;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.data.SchematicHolder;
import fi.dy.masa.litematica.gui.GuiMaterialList;
import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListPlacement;
import fi.dy.masa.litematica.materials.MaterialListSchematic;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacementManager;
import fi.dy.masa.litematica.schematic.placement.SubRegionPlacement;
import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.position.PositionUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ReplacementSaveScreen extends Screen
{
    /**
     * One thread, so saves run one at a time in submission order; it is a daemon so it does not
     * keep the JVM alive.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "mireza-projection-save");
        thread.setDaemon(true);
        return thread;
    });

    private final GuiMaterialList parent;
    private final MaterialListBase material;
    private final ReplacementSession session;
    private final boolean replace;

    private EditBox filename;
    private Button save;
    private Button back;
    private CompletableFuture<ReplacementFiles.Saved> task;
    /**
     * Volatile because the writer thread posts progress here while the render thread reads it;
     * error is only written on the game thread.
     */
    private volatile String status = "";
    private String error = "";
    private Path written;
    /**
     * Keeps the typed name when init runs again, for example on resize, because the widgets are
     * recreated each time.
     */
    private String draftName;

    public ReplacementSaveScreen(GuiMaterialList parent, boolean replace)
    {
        super(Component.literal(replace ? "替换当前投影" : "保存新投影"));
        this.parent = parent;
        this.material = parent.getMaterialList();
        this.session = ReplacementSession.get(material);
        this.replace = replace;
    }

    @Override
    protected void init()
    {
        // Caps the width at 420 with a 12-pixel margin on each side.
        int width = Math.min(420, this.width - 24);
        int x = (this.width - width) / 2;
        this.filename = this.addRenderableWidget(new EditBox(this.font, x, 80, width, 20, Component.literal("文件名")));
        this.filename.setMaxLength(140);
        Path current = this.session.schematic.getFile();
        String name = current == null ? this.session.schematic.getMetadata().getName() : current.getFileName().toString();

        if (name.endsWith(".litematic"))
            name = name.substring(0, name.length() - 10);

        // A new copy defaults to the current base name with a fixed suffix, so it never targets
        // the same file.
        this.filename.setValue(this.draftName == null ? name + (this.replace ? "" : "_互换") : this.draftName);
        this.filename.setResponder(value -> this.draftName = value);
        this.filename.setEditable(!this.replace && this.task == null && this.written == null);

        this.back = this.addRenderableWidget(Button.builder(Component.literal("返回"), button -> this.onClose())
            .bounds(x, this.height - 32, (width - 8) / 2, 20)
            .build());

        this.save = this.addRenderableWidget(Button.builder(Component.literal(this.replace ? "确认备份并替换" : "保存新投影"), button -> this.start())
            .bounds(x + (width - 8) / 2 + 8, this.height - 32, (width - 8) / 2, 20)
            .build());

        // Save stays disabled when there are no changes, while a task runs or after a write;
        // replace mode also needs an existing regular .litematic file.
        this.save.active = this.task == null && this.written == null && this.session.size() > 0 &&
                           (!this.replace || current != null && Files.isRegularFile(current) &&
                                             current.getFileName().toString().endsWith(".litematic"));
        this.back.active = this.task == null;
    }

    private void start()
    {
        // Ignores repeat clicks once a save has started or finished.
        if (this.task != null || this.written != null)
            return;

        try
        {
            Path current = this.session.schematic.getFile();
            if (this.replace && (current == null || !current.getFileName().toString().endsWith(".litematic")))
                throw new IllegalArgumentException("其他投影格式请使用保存新投影，转换为 .litematic");

            // New copies go next to the current file, or into the schematics base directory when
            // the schematic has no file.
            Path folder = current == null ? DataManager.getSchematicsBaseDirectory() : current.toAbsolutePath().getParent();
            Files.createDirectories(folder);
            Path output = this.replace ? current : folder.resolve(ReplacementFiles.validName(this.filename.getValue()));

            if (!this.replace && current != null && output.toAbsolutePath().normalize().equals(current.toAbsolutePath().normalize()))
                throw new IllegalArgumentException("保存新投影请使用不同的文件名");

            Map<String, List<CompoundData>> changes = this.session.paletteChanges();
            // Both the changes and the snapshot are taken on the game thread; the copy matters
            // because transform rewrites the root it receives.
            CompoundData snapshot = this.session.schematic.writeToData().copy();
            this.save.active = false;
            this.back.active = false;
            this.filename.setEditable(false);
            this.error = "";
            this.status = "正在准备独立副本…";

            // Checked exceptions are wrapped in CompletionException so the supplier compiles; join
            // later rethrows them.
            this.task = CompletableFuture.supplyAsync(() -> {
                try
                {
                    return ReplacementFiles.save(snapshot, changes, output, this.replace, value -> this.status = value);
                }
                catch (Exception e)
                {
                    throw new CompletionException(e);
                }
            }, WRITER);
        }
        catch (Exception e)
        {
            // task stays null here, so the user can correct the input and retry.
            this.error = message(e);
        }
    }

    @Override
    public void tick()
    {
        // Polls the future once per tick instead of blocking the game thread.
        if (this.task == null || !this.task.isDone())
            return;

        try
        {
            ReplacementFiles.Saved result = this.task.join();
            this.written = result.file();
            // Reloading from disk makes the active schematic match exactly what was written.
            LitematicaSchematic loaded = LitematicaSchematic.createFromFile(this.written.getParent(), this.written.getFileName().toString());

            if (loaded == null)
                throw new IllegalStateException("文件已保存，但重新载入失败；原投影仍保留");

            MaterialListBase next = this.activate(loaded);
            this.status = "已保存 " + result.changedBlocks() + " 个方块修改";
            ReplacementSession.clear(this.material);
            DataManager.setMaterialList(next);
            this.minecraft.gui.setScreen(new GuiMaterialList(next));
        }
        catch (Exception e)
        {
            // written separates a failure before the file existed from a failure while activating
            // it.
            this.error = (this.written == null ? "保存失败，原投影未改动：" : "文件已保存，激活失败：") + message(e);
            // Save is re-enabled only if nothing was written, so a saved file is not written a
            // second time.
            this.save.active = this.written == null;
            this.back.active = true;
            this.task = null;
            this.filename.setEditable(!this.replace && this.written == null);
        }
    }

    MaterialListBase activate(LitematicaSchematic loaded)
    {
        SchematicPlacementManager manager = DataManager.getSchematicPlacementManager();
        // Replace mode moves every placement of the old schematic; new-copy mode moves only the
        // session's placement, if there is one.
        List<SchematicPlacement> targets = this.replace ? manager.getAllPlacementsOfSchematic(this.session.schematic)
                                                         : this.session.placement() == null ? List.of() : List.of(this.session.placement());
        LinkedHashMap<SchematicPlacement, SchematicPlacement> replaced = new LinkedHashMap<>();

        for (SchematicPlacement old : targets)
        {
            // Rebuilding from the old placement's data against the loaded schematic keeps position
            // and rotation; copyPlacementOptions then carries over the remaining settings.
            SchematicPlacement replacement = SchematicPlacement.createFromData(loaded, old.toData(false));
            if (replacement == null)
                throw new IllegalStateException("无法保留原投影放置设置");

            copyPlacementOptions(old, replacement);
            replaced.put(old, replacement);
        }

        // chosen is null when the session has no placement or it was not among the targets; the
        // list is then built from the schematic and the session's regions.
        SchematicPlacement chosen = replaced.get(this.session.placement());
        MaterialListBase next = chosen != null ? new MaterialListPlacement(chosen, false) :
                                                 new MaterialListSchematic(loaded, this.session.regions, false);
        next.fromJson(this.material.toJson());
        next.setMaterialListEntries(this.session.mergedEntries(this.material));

        // The new schematic is registered before its placements are added.
        SchematicHolder.getInstance().addSchematic(loaded, true);

        for (var pair : replaced.entrySet())
        {
            // Selection is read before removal so that it can be given to the replacement.
            boolean selected = manager.getSelectedSchematicPlacement() == pair.getKey();
            manager.removeSchematicPlacement(pair.getKey());
            manager.addSchematicPlacement(pair.getValue(), false);
            if (selected)
                manager.setSelectedSchematicPlacement(pair.getValue());
        }

        // A new copy leaves the original schematic loaded; only replace mode unloads it.
        if (this.replace)
            SchematicHolder.getInstance().removeSchematic(this.session.schematic);

        if (chosen != null)
            next.reCreateMaterialList();

        return next;
    }

    /**
     * Settings exposed only as toggles are compared and flipped when they differ. A sub-region of
     * the old placement with no match by name in the new one throws.
     */
    private static void copyPlacementOptions(SchematicPlacement old, SchematicPlacement replacement)
    {
        replacement.setEnabled(old.isEnabled());
        replacement.setRenderSchematic(old.isRenderingEnabled());
        replacement.setShouldBeSaved(old.shouldBeSaved());
        replacement.setBoxesBBColor(old.getBoxesBBColor().intValue);
        replacement.setSchematicVerifierType(old.getSchematicVerifierType());
        replacement.setSelectedSubRegionName(old.getSelectedSubRegionName());
        if (replacement.isLocked() != old.isLocked())
            replacement.toggleLocked();
        if (replacement.ignoreEntities() != old.ignoreEntities())
            replacement.toggleIgnoreEntities(null);
        if (replacement.shouldRenderEnclosingBox() != old.shouldRenderEnclosingBox())
            replacement.toggleRenderEnclosingBox();
        for (PositionUtils.CoordinateType type : PositionUtils.CoordinateType.values())
            replacement.setCoordinateLocked(type, old.isCoordinateLocked(type));

        for (SubRegionPlacement sub : old.getAllSubRegionsPlacements())
        {
            SubRegionPlacement target = replacement.getRelativeSubRegionPlacement(sub.getName());
            if (target == null)
                throw new IllegalStateException("缺少原投影子区域");
            target.setRenderingEnabled(sub.isRenderingEnabled());
            for (PositionUtils.CoordinateType type : PositionUtils.CoordinateType.values())
                target.setCoordinateLocked(type, sub.isCoordinateLocked(type));
        }
    }

    /**
     * Unwraps to the deepest cause and falls back to the class's simple name when there is no
     * message.
     */
    private static String message(Throwable throwable)
    {
        while (throwable.getCause() != null)
            throwable = throwable.getCause();
        return throwable.getMessage() == null ? throwable.getClass().getSimpleName() : throwable.getMessage();
    }

    @Override
    public void onClose()
    {
        // Closing is ignored while a save is pending.
        if (this.task == null)
            this.minecraft.gui.setScreen(this.parent);
    }

    @Override
    public boolean shouldCloseOnEsc()
    {
        return this.task == null;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick)
    {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, this.title, this.width / 2, 16, -1);
        graphics.centeredText(this.font, Component.literal("待保存：" + this.session.size() + " 种材料；保存成功后才合并统计"),
                              this.width / 2, 38, 0xFFFFD27C);
        graphics.centeredText(this.font, Component.literal(this.replace ? "原文件会先备份，再替换；已有放置保留位置和朝向"
                                                                       : "原文件保留；当前投影放置会切换到新副本"),
                              this.width / 2, 56, 0xFFBBBBBB);
        if (!this.status.isEmpty())
            graphics.centeredText(this.font, Component.literal(this.status), this.width / 2, 118, 0xFFA2E7B5);
        if (!this.error.isEmpty())
            graphics.centeredText(this.font, Component.literal(this.font.plainSubstrByWidth(this.error, this.width - 24)),
                                  this.width / 2, 139, 0xFFFF7777);
    }
}
