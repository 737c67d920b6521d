/*
 * Writes a TimeRange to an EncoderContext as two long fields, startMs and then endMs, through a
 * shared INSTANCE that has no per-instance state.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class TimeRangeEncoder implements Encoder {
    public static final FieldDescriptor START_MS;
    public static final FieldDescriptor END_MS;
    public static final TimeRangeEncoder INSTANCE = new TimeRangeEncoder();

    @Override
    public final void encode(Object value, Object target) throws IOException {
        TimeRange timeRange = (TimeRange) value;
        EncoderContext encoderContext = (EncoderContext) target;
        // Both values are cast to long before encoding, and the start field is always written
        // first.
        encoderContext.encodeField(START_MS, (long) timeRange.startMs);
        encoderContext.encodeField(END_MS, (long) timeRange.endMs);
    }

    static {
        // Each descriptor gets its own read-only copy of a one-entry map that keys a FieldEncoder
        // by FieldTag.class, built with 1 for startMs and 2 for endMs.
        FieldEncoder startEncoder = new FieldEncoder(1);
        HashMap hashMap = new HashMap();
        hashMap.put(FieldTag.class, startEncoder);
        START_MS = new FieldDescriptor("startMs", Collections.unmodifiableMap(new HashMap(hashMap)));
        FieldEncoder endEncoder = new FieldEncoder(2);
        HashMap hashMap2 = new HashMap();
        hashMap2.put(FieldTag.class, endEncoder);
        END_MS = new FieldDescriptor("endMs", Collections.unmodifiableMap(new HashMap(hashMap2)));
    }
}
