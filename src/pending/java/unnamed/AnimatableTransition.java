/*
 * Starts and stops a wrapped Animatable through the LifecycleTarget hooks. With kind 0 it calls
 * the Animatable's own start and stop; any other kind casts it to AnimatedDrawableLoader and calls
 * that class's methods instead.
 */
package unnamed;

import android.graphics.drawable.Animatable;

public final class AnimatableTransition extends LifecycleTarget {
    public final int kind;
    public final Animatable animatable;

    public AnimatableTransition(final Animatable animatable, final int kind) {
        super();
        this.kind = kind;
        this.animatable = animatable;
    }

    @Override
    public final void start2() {
        switch (this.kind) {
            case 0: {
                this.animatable.start();
                break;
            }
            // Any nonzero kind needs the animatable to be an AnimatedDrawableLoader, or the cast
            // throws ClassCastException.
            default: {
                ((AnimatedDrawableLoader)this.animatable).start();
                break;
            }
        }
    }

    @Override
    public final void stop2() {
        switch (this.kind) {
            case 0: {
                this.animatable.stop();
                break;
            }
            default: {
                ((AnimatedDrawableLoader)this.animatable).stop();
                break;
            }
        }
    }
}
