// Stand-in for Minecraft's id-keyed registry (net.minecraft.core.Registry), kept in registration order.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> keys = new IdentityHashMap<>();

    public <V extends T> V register(Identifier id, V value) {
        if (byId.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate id " + id);
        keys.put(value, id);
        return value;
    }

    public Identifier getKey(T value) { return keys.get(value); }
    /**
     * Unknown ids give null here; Minecraft's defaulted registries, such as items, give their
     * default entry instead.
     */
    public T getValue(Identifier id) { return byId.get(id); }
    public boolean containsKey(Identifier id) { return byId.containsKey(id); }
    public int size() { return byId.size(); }
    public Stream<T> stream() { return byId.values().stream(); }
}
