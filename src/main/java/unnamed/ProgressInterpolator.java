/*
 * Interpolator type whose subclasses must also report a current float value.
 */
package unnamed;

import android.view.animation.Interpolator;

public abstract class ProgressInterpolator implements Interpolator {
    public abstract float currentValue();
}
