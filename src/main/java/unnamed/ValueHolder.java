/*
 * Defines an abstract serializable holder that reports emptiness and exposes a value.
 */
package unnamed;

import java.io.Serializable;

public abstract class ValueHolder implements Serializable {
    public abstract boolean isEmpty();

    public abstract Object getValue();
}
