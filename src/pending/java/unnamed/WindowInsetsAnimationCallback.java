/*
 * Subclasses implement prepare, start and progress. onApplyInsets returns its argument unchanged
 * unless overridden. lastInsets is a mutable field for subclasses and callers to fill.
 */
package unnamed;

import android.view.WindowInsets;

import java.util.List;

/**
 * Callback for window insets animations; the dispatch mode is fixed at construction.
 */
public abstract class WindowInsetsAnimationCallback {
    public final int dispatchMode;
    public WindowInsets lastInsets;

    public MultiRoleHolder onApplyInsets(final MultiRoleHolder insets) {
        return insets;
    }

    public abstract void onPrepare(final InsetsAnimation animation);

    public abstract void onStart(final InsetsAnimation animation);

    public abstract WindowInsetsCompat onProgress(WindowInsetsCompat insets, List runningAnimations);

    public WindowInsetsAnimationCallback(final int mode) {
        dispatchMode = mode;
    }
}
