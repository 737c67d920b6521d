/*
 * Reader contract for walking JSON-like values, peeking at keys, entries and value types, and
 * reporting the current path.
 */
package unnamed;

import java.util.ArrayList;

public interface JsonValueReader extends ValueSource, OptionsHolder {


    JsonValueReader beginArray();

    JsonValueReader withOptions(StarProjectionSubstitutor options);

    boolean hasMore();

    JsonEntry peekValue();

    ValueType peekType();

    ArrayList getPath();

    JsonValue peekKey();

    JsonValue getOptions();
}
