/*
 * Supplies a Bundle for saved state in one of two modes, picked by the constructor used and stored
 * in kind.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class SavedStateProvider implements BundleProvider {

    public final int kind;
    public final Object target;

    public SavedStateProvider(AppActivity target) {
        this.kind = 0;
        this.target = target;
    }

    @Override
    public final Bundle saveState() {
        switch (kind) {
            case 0:
                Bundle bundle = new Bundle();
                ((AppActivity) target).getDelegate().getClass();
                return bundle;
            default:
                Bundle bundle2 = new Bundle();
                // The set's insertion order is kept in the saved list under "classes_to_restore".
                bundle2.putStringArrayList("classes_to_restore", new ArrayList((LinkedHashSet) target));
                return bundle2;
        }
    }

    public SavedStateProvider(StateRegistry registry) {
        this.kind = 1;
        Preconditions.checkNotNull(registry, "registry");
        // The set is created before registration, so the registry never holds a provider whose
        // target is unset.
        this.target = new LinkedHashSet();
        registry.registerProvider("androidx.savedstate.Restarter", this);
    }

}
