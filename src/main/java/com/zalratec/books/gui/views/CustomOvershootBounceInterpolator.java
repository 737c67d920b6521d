package com.zalratec.books.gui.views;

import android.view.animation.Interpolator;

/**
 * The interpolator that can return values greater than 1.0
 */
public class CustomOvershootBounceInterpolator implements Interpolator {
    /**
     * The damping of the wave (the lower this param is, the faster the wave fades)
     */
    public final double damping;

    /**
     * The frequency of the wave (the higher this param is, the more frequent the wave is)
     */
    public final double frequency;

    /**
     * The multiplier of the decay's base
     */
    public final double amplitude;

    public CustomOvershootBounceInterpolator() {
        damping = 0.05;
        frequency = 20.0;
        amplitude = 1.0;
    }

    public CustomOvershootBounceInterpolator(double damping, double frequency, double amplitude) {
        this.damping = damping;
        this.frequency = frequency;
        this.amplitude = amplitude;
    }

    /**
     * Computes (amplitude * e)^(-input / damping). With the defaults at input 1 this is e^-20,
     * about 2e-9, so the output settles at 1. A base of 1 (amplitude 1/e) gives no decay at all.
     */
    private double getDecayingOffset(float input) {
        return Math.pow(amplitude * Math.E, -input / damping);
    }

    @Override
    public float getInterpolation(float input) {
        // Returns 0 at input 0. With the defaults at input 0.1: cos(2) = -0.416 and the decay is
        // e^-2 = 0.135, giving about 1.056, which is the overshoot.
        return (float) (1.0 - Math.cos(frequency * input) * getDecayingOffset(input));
    }
}
