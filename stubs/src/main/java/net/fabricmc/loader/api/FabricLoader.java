// Stand-in for Fabric Loader's public API (net.fabricmc.loader.api.FabricLoader), read from the fabric.mod.json files.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.loader.impl.StandInAgent;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() { return INSTANCE; }

    public boolean isModLoaded(String id) {
        for (JsonObject mod : StandInAgent.mods()) {
            // Built-in ids such as minecraft or java count in Fabric but not here.
            if (mod.get("id").getAsString().equals(id)) return true;
            if (mod.has("provides")) for (JsonElement p : mod.getAsJsonArray("provides")) if (p.getAsString().equals(id)) return true;
        }
        return false;
    }

    /** New instances of every entrypoint listed under entrypoints.KEY, the stand-in host's first. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (JsonObject mod : StandInAgent.mods()) {
            JsonObject points = mod.getAsJsonObject("entrypoints");
            if (points == null || !points.has(key)) continue;
            for (JsonElement name : points.getAsJsonArray(key)) {
                try {
                    // Entries must be plain class names; Fabric also accepts value/adapter objects
                    // and Class::member forms.
                    out.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name.getAsString(), e);
                }
            }
        }
        return out;
    }
}
