/*
 * Pairs a reflected Type with reading a value of it from a ValueReader.
 */
package unnamed;

import java.lang.reflect.Type;

public interface TypeHolder2 {
    Type getType();

    Object deserialize(ValueReader reader);
}
