/*
 * Serializable singleton whose deserialized copies resolve, through readResolve, to
 * SerializedSingleton.INSTANCE.
 */
package unnamed;

import java.io.Serializable;

public final class EmptySingleton implements Serializable {
    private static final long serialVersionUID = 0L;
    public static final EmptySingleton INSTANCE = new EmptySingleton();

    private final Object readResolve() {
        return SerializedSingleton.INSTANCE;
    }
}
