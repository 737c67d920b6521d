/*
 * Reads one value of a declared Java type from JSON input.
 */
package unnamed;

import java.lang.reflect.Type;

public interface ValueReader {
    Type getValueType();

    Object readValue(JsonInput jsonReader);
}
