/*
 * Density whose newInstance never allocates and always throws UnsupportedOperationException naming
 * the requested class.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class ConstructorlessAllocator extends Density {

    @Override
    @NonNull
    public final Object newInstance(@NonNull Class raw) {
        throw new UnsupportedOperationException("Cannot allocate " + raw);
    }
}
