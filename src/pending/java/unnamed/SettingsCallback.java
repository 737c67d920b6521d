/*
 * Function that posts a change set to the use case's cache stamped with the given timestamp, then
 * passes its Boolean input through. Kind 0 puts the values in the ChangeSet's first set and an
 * empty set in the second; any other kind swaps them.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public final class SettingsCallback implements Consumer {
    public final BookSyncUseCase owner;
    public final long timestamp;
    public final Set values;
    public final int kind;

    public SettingsCallback(BookSyncUseCase owner, long timestamp, Set values, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.timestamp = timestamp;
        this.values = values;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                BookSyncUseCase useCase = this.owner;
                // Calling getClass on the use case acts as a null check before its cache is
                // touched.
                useCase.getClass();
                useCase.cache.changes.post(new ChangeSet(this.timestamp, this.values, Collections.emptySet()));
                return (Boolean) obj;
            default:
                BookSyncUseCase useCase2 = this.owner;
                useCase2.getClass();
                useCase2.cache.changes.post(new ChangeSet(this.timestamp, Collections.emptySet(), this.values));
                return (Boolean) obj;
        }
    }
}
