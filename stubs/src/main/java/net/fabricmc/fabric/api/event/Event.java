// Stand-in for Fabric API's event holder (net.fabricmc.fabric.api.event.Event): listeners kept in registration order.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Fabric's Event, this has no invoker; callers loop over listeners() instead.
 */
public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public synchronized void register(T listener) { listeners.add(listener); }

    public synchronized List<T> listeners() { return List.copyOf(listeners); }
}
