/*
 * Pairs a floating action button with an app delegate, and bases equality and hashing on the
 * delegate alone, so two keys with different buttons but equal delegates count as the same key.
 */
package unnamed;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabKey {
    public final AppDelegate delegate;
    public final FloatingActionButton button;

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof FabKey) && ((FabKey) obj).delegate.equals(this.delegate);
    }

    @Override
    public final int hashCode() {
        return this.delegate.hashCode();
    }

    public FabKey(FloatingActionButton floatingActionButton, AppDelegate appDelegate) {
        this.button = floatingActionButton;
        this.delegate = appDelegate;
    }
}
