/*
 * Writes a DroppedEvent into an ObjectEncoderContext as two described fields: the dropped count as
 * a long and the reason as an object. The shared INSTANCE holds no state.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class DroppedEventEncoder implements ObjectEncoder {
    public static final DroppedEventEncoder INSTANCE = new DroppedEventEncoder();

    public static final FieldDescriptor EVENTS_DROPPED_COUNT;

    public static final FieldDescriptor REASON;

    static {
        // Each descriptor carries an unmodifiable map from ProtoField to an annotation holding its
        // field number: 1 for the count and 3 for the reason.
        ProtoAnnotation protoAnnotation = new ProtoAnnotation(1);
        HashMap hashMap = new HashMap();
        hashMap.put(ProtoField.class, protoAnnotation);
        EVENTS_DROPPED_COUNT = new FieldDescriptor("eventsDroppedCount", Collections.unmodifiableMap(new HashMap(hashMap)));
        ProtoAnnotation reasonAnnotation = new ProtoAnnotation(3);
        HashMap reasonMap = new HashMap();
        reasonMap.put(ProtoField.class, reasonAnnotation);
        REASON = new FieldDescriptor("reason", Collections.unmodifiableMap(new HashMap(reasonMap)));
    }

    @Override
    public final void encode(Object obj, Object target) throws IOException {
        // Both casts throw ClassCastException for other types.
        DroppedEvent droppedEvent = (DroppedEvent) obj;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) target;
        objectEncoderContext.encodeLong(EVENTS_DROPPED_COUNT, droppedEvent.eventsDroppedCount);
        objectEncoderContext.encode(REASON, droppedEvent.reason);
    }
}
