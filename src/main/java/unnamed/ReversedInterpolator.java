package unnamed;

import android.animation.TimeInterpolator;

/**
 * An interpolator whose rate of change is the reverse of the one of the given interpolator.
 */
public final class ReversedInterpolator implements TimeInterpolator {

    public final TimeInterpolator delegate;

    /**
     * Returns the given interpolator when {@code revert} is true, otherwise a {@link ReversedInterpolator}
     * wrapping it.
     *
     * @param revert whether the given interpolator is returned unchanged.
     * @param delegate the original interpolator.
     */
    public static TimeInterpolator maybeReverse(boolean revert, TimeInterpolator delegate) {
        // The flag is inverted: true keeps the delegate, false wraps it.
        return revert ? delegate : new ReversedInterpolator(delegate);
    }

    public ReversedInterpolator(TimeInterpolator delegate) {
        this.delegate = delegate;
    }

    @Override
    public float getInterpolation(float input) {
        // Mirrors the output: a delegate value of 0.25 becomes 0.75, so a 0-to-1 curve runs from 1
        // to 0.
        return 1 - delegate.getInterpolation(input);
    }
}
