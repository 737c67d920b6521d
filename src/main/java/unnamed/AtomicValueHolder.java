/*
 * An AtomicReference subclass that also carries one plain, non-atomic public value field.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicValueHolder extends AtomicReference {
    private static final long serialVersionUID = 2404266111789071508L;

    public Object value;
}
