/*
 * Serializes a log-source metrics record through an encoder context, using field descriptors built
 * once in a static block that pair each field name with its protobuf tag.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;

/**
 * Encodes {@link LogSourceMetrics}: the log source (tag 1) and the dropped log events (tag 2).
 */
public final class ClientMetricsEncoder implements ObjectEncoder {
  public static final ClientMetricsEncoder INSTANCE =
      new ClientMetricsEncoder();

  public static final FieldDescriptor LOG_SOURCE_DESCRIPTOR;

  public static final FieldDescriptor LOG_EVENT_DROPPED_DESCRIPTOR;

  static {
    // Each property map is keyed by the annotation class and copied into an unmodifiable map, so a
    // descriptor's properties cannot change after class initialization.
    ProtoTag logSourceTag = new ProtoTag(1);
    HashMap logSourceProperties = new HashMap<>();
    logSourceProperties.put(ProtoField.class, logSourceTag);
    LOG_SOURCE_DESCRIPTOR =
        new FieldDescriptor("logSource", Collections.unmodifiableMap(new HashMap<>(logSourceProperties)));
    ProtoTag logEventDroppedTag = new ProtoTag(2);
    HashMap logEventDroppedProperties = new HashMap<>();
    logEventDroppedProperties.put(ProtoField.class, logEventDroppedTag);
    LOG_EVENT_DROPPED_DESCRIPTOR =
        new FieldDescriptor("logEventDropped", Collections.unmodifiableMap(new HashMap<>(logEventDroppedProperties)));
  }

  @Override
  public void encode(Object clientMetrics, Object dataEncoder)  {
    // Both arguments are cast without a check, so any other types throw ClassCastException; fields
    // are added in tag order.
    LogSourceMetrics clientMetrics2 = (LogSourceMetrics) clientMetrics;
    EncoderContext dataEncoder2 = (EncoderContext) dataEncoder;
    dataEncoder2.add(LOG_SOURCE_DESCRIPTOR, clientMetrics2.logSource);
    dataEncoder2.add(LOG_EVENT_DROPPED_DESCRIPTOR, clientMetrics2.logEventDropped);
  }
}
