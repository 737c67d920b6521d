/*
 * Visibility rule that ignores all its arguments and returns the inherited visible flag.
 */
package unnamed;

import android.view.View;

public final class VisibilityBehaviour extends BaseVisibilityBehaviour {
    @Override
    public final boolean isVisible(float fraction, long time, AnimationState state, View view) {
        return this.visible;
    }
}
