/*
 * Forwards Drawable.Callback events in one of two modes, fixed at construction. Mode 0 sends them
 * to the AnimatedDrawableLoader's own invalidateSelf, scheduleSelf and unscheduleSelf. Mode 1
 * relays scheduling to a Drawable.Callback stored in delegate and drops invalidation.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class DrawableCallbackDelegate implements Drawable.Callback {
    // 0: forwards to the owning drawable, 1: forwards to the wrapped callback
    public final int mode;
    /**
     * Holds the loader in mode 0 or the relay target in mode 1; the no-argument constructor leaves
     * it null until it is assigned.
     */
    public Object delegate;

    @Override
    public final void invalidateDrawable(Drawable drawable) {
        switch (this.mode) {
            default:
                return;
            case 0:
                ((AnimatedDrawableLoader) this.delegate).invalidateSelf();
        }
    }

    @Override
    public final void scheduleDrawable(Drawable drawable, Runnable runnable, long j) {
        switch (this.mode) {
            default:
                Drawable.Callback callback = (Drawable.Callback) this.delegate;
                // In mode 1, a null delegate makes scheduling a no-op.
                if (callback != null) {
                    callback.scheduleDrawable(drawable, runnable, j);
                }
                return;
            case 0:
                ((AnimatedDrawableLoader) this.delegate).scheduleSelf(runnable, j);
        }
    }

    @Override
    public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        switch (this.mode) {
            default:
                Drawable.Callback callback = (Drawable.Callback) this.delegate;
                if (callback != null) {
                    callback.unscheduleDrawable(drawable, runnable);
                }
                return;
            case 0:
                ((AnimatedDrawableLoader) this.delegate).unscheduleSelf(runnable);
        }
    }

    public DrawableCallbackDelegate(AnimatedDrawableLoader animatedDrawableLoader) {
        this.mode = 0;
        this.delegate = animatedDrawableLoader;
    }

    /**
     * Mode 1 starts without a target, so nothing is relayed until delegate is set.
     */
    public DrawableCallbackDelegate() {
        this.mode = 1;
    }

    private final void ignoreDrawable(Drawable drawable) {
    }
}
