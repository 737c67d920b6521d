/*
 * Builds one static EncoderRegistry at class load, mapping seven types to their encoder
 * singletons, with the fallback encoder for everything else.
 */
package unnamed;

import java.util.HashMap;

public abstract class TypeRegistry2 {
    public static final EncoderRegistry ENCODER;

    static {
        // Encoders keyed by the type they write
        HashMap map = new HashMap<>();
        // Starts empty, and every remove targets a key that was never added, so the registry
        // receives an empty second map in which no type from the first map appears.
        HashMap map1 = new HashMap<>();
        FallbackEncoder fallbackEncoder = EncoderDefaults.FALLBACK_ENCODER;
        map.put(TypeRegistry2.class, ClientMetricsListener.INSTANCE);
        map1.remove(TypeRegistry2.class);
        map.put(MetricsEntry.class, MetricsEntryEncoder.INSTANCE);
        map1.remove(MetricsEntry.class);
        map.put(TimeRange.class, TimeRangeEncoder.INSTANCE);
        map1.remove(TimeRange.class);
        map.put(ClientMetricsData.class, ClientMetricsEncoder.INSTANCE);
        map1.remove(ClientMetricsData.class);
        map.put(DroppedEvent.class, DroppedEventEncoder.INSTANCE);
        map1.remove(DroppedEvent.class);
        map.put(MetricsGroup.class, MetricsGroupEncoder.INSTANCE);
        map1.remove(MetricsGroup.class);
        map.put(MetricsSnapshot.class, MetricsSnapshotEncoder.INSTANCE);
        map1.remove(MetricsSnapshot.class);
        // Both maps are copied, so the registry holds its own HashMaps.
        ENCODER = new EncoderRegistry(new HashMap(map), new HashMap(map1), fallbackEncoder, 15);
    }
}
