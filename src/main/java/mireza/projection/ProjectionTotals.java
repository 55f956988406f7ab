/*
 * Generic summing of keyed counts, used for both whole-projection totals and single-container
 * counts. Every addition and multiplication is exact, so an overflow throws ArithmeticException
 * for the caller to handle.
 */
package mireza.projection;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

final class ProjectionTotals {
    /**
     * Entry is implemented by ProjectionData.Slot; Factory builds the result row, such as
     * ProjectionData.Need.
     */
    interface Entry<K> { K key(); long count(); }
    @FunctionalInterface
    interface Factory<K, R> { R create(K key, long count, int containers); }
    private ProjectionTotals() {}

    /**
     * Sums the counts of all entries whose key equals the given key; it returns 0 when none do.
     */
    static <K> long countFor(Iterable<? extends Entry<K>> entries, K key) {
        long result = 0;
        for (var entry : entries) if (Objects.equals(entry.key(), key)) result = Math.addExact(result, entry.count());
        return result;
    }

    /**
     * Each container's entries are multiplied by multiplier and summed per key; the results are
     * sorted by order and passed to factory.
     */
    static <K, C, R> List<R> aggregate(Iterable<C> containers, Function<C, ? extends Iterable<? extends Entry<K>>> entries,
            int multiplier, Comparator<? super K> order, Factory<K, R> factory) {
        LinkedHashMap<K, Long> totals = new LinkedHashMap<>();
        HashMap<K, Integer> containerCounts = new HashMap<>();
        for (C container : containers) {
            // A key counts once per container even if it fills several slots in it.
            HashSet<K> seenInContainer = new HashSet<>();
            for (var entry : entries.apply(container)) {
                // Example: slots of 64 and 64 stone in one container and 10 in another, with
                // multiplier 2, give 128 + 128 + 20 = 276 in 2 containers.
                totals.merge(entry.key(), Math.multiplyExact(entry.count(), multiplier), Math::addExact);
                seenInContainer.add(entry.key());
            }
            // Every key in totals has come through seenInContainer, so the lookup below always
            // finds a count.
            for (K key : seenInContainer) containerCounts.merge(key, 1, Math::addExact);
        }
        // Sorting replaces the insertion order of totals; the returned list is unmodifiable.
        return totals.entrySet().stream().sorted(Map.Entry.comparingByKey(order))
            .map(entry -> factory.create(entry.getKey(), entry.getValue(), containerCounts.get(entry.getKey())))
            .toList();
    }
}
