/*
 * Supplies a saved-state Bundle from one of three kinds of target, chosen by the type code given
 * at construction.
 */
package unnamed;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

public final class BundleSupplier implements BundleProvider {

    public final Object target;

    /**
     * A value of 0 means a ComponentActivity and 1 an androidx.fragment.app.q; any other value
     * means a StateBundleSource. The target must be of that kind, or provideBundle throws
     * ClassCastException.
     */
    public final int type;

    public BundleSupplier(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Bundle provideBundle() {
        switch (this.type) {
            case 0:
                return ComponentActivity.i2((ComponentActivity) this.target);
            case 1:
                return ((androidx.fragment.app.q) this.target).U();
            default:
                return StateBundleSource.saveState((StateBundleSource) this.target);
        }
    }
}
