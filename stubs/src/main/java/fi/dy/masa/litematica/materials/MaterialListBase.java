// Stand-in for Litematica's material list (fi.dy.masa.litematica.materials.MaterialListBase).
package fi.dy.masa.litematica.materials;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import fi.dy.masa.litematica.util.BlockInfoListType;
import fi.dy.masa.malilib.util.data.ItemType;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public abstract class MaterialListBase {
    private final List<MaterialListEntry> all = new ArrayList<>(), preFiltered = new ArrayList<>(), filtered = new ArrayList<>();
    private final Set<ItemType> ignored = new HashSet<>();
    private BlockInfoListType type = BlockInfoListType.ALL;
    private int multiplier = 1;

    public abstract String getName();
    public abstract void reCreateMaterialList();

    /**
     * The multiplier is stored and saved but scales no count here, while Litematica multiplies the
     * shown counts by it.
     */
    public int getMultiplier() { return multiplier; }
    public void setMultiplier(int multiplier) { this.multiplier = multiplier; }
    public BlockInfoListType getMaterialListType() { return type; }
    public void setMaterialListType(BlockInfoListType type) { this.type = type; }
    public List<MaterialListEntry> getMaterialsAll() { return all; }
    public List<MaterialListEntry> getMaterialsFiltered() { return filtered; }

    public void setMaterialListEntries(List<MaterialListEntry> entries) {
        all.clear();
        all.addAll(entries);
        refreshPreFilteredList();
        recreateFilteredList();
    }

    public void ignoreEntry(MaterialListEntry entry) {
        ignored.add(new ItemType(entry.getStack()));
        refreshPreFilteredList();
        recreateFilteredList();
    }

    public void refreshPreFilteredList() {
        preFiltered.clear();
        for (MaterialListEntry e : all) if (!ignored.contains(new ItemType(e.getStack()))) preFiltered.add(e);
    }

    public void recreateFilteredList() {
        // Copies the pre-filtered list unchanged, while Litematica's version also hides entries
        // already available when that option is on, and sorts by the chosen column.
        filtered.clear();
        filtered.addAll(preFiltered);
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        JsonArray ids = new JsonArray();
        for (ItemType t : ignored) ids.add(BuiltInRegistries.ITEM.getKey(t.getStack().getItem()).toString());
        json.addProperty("multiplier", multiplier);
        json.addProperty("type", type.name());
        json.add("ignored", ids);
        return json;
    }

    public void fromJson(JsonObject json) {
        if (json.has("multiplier")) setMultiplier(json.get("multiplier").getAsInt());
        if (json.has("type")) type = BlockInfoListType.valueOf(json.get("type").getAsString());
        if (json.has("ignored")) json.getAsJsonArray("ignored").forEach(id -> {
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id.getAsString()));
            if (item != null && item != Items.AIR) ignored.add(new ItemType(new ItemStack(item)));
        });
        refreshPreFilteredList();
        recreateFilteredList();
    }
}
