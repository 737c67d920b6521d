/*
 * Scroll closer whose progress follows an Interpolator rather than a straight line over time;
 * recalculate in the base class uses this curve because it reads progress through
 * getScrolledPercentage.
 */
package com.zalratec.books.gui.views.reader;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;

import com.zalratec.books.data.book.Book;

/**
 * A page animation scrolling closer which interpolates scrolling percentage via given interpolator.
 */
public class InterpolatingScrollCloser extends ScrollCloser {
    @NonNull
    public final Interpolator interpolator;

    public InterpolatingScrollCloser(@NonNull Book book, @NonNull View bookViewer, @NonNull Interpolator interpolator) {
        super(book, bookViewer);
        this.interpolator = interpolator;
    }

    @Override
    public long getScrolledPercentage() {
        long currentTime = System.currentTimeMillis();
        // Fraction of the animation that has elapsed; start must have run so that drawTime is at
        // least MIN_DRAW_TIME. For example, 100 ms into a 200 ms run gives 0.5.
        float passedTimeProportion = (float) (currentTime - startTime) / drawTime;
        if (passedTimeProportion > 1f) {
            passedTimeProportion = 1f;
        }
        float interpolatedProgress = interpolator.getInterpolation(passedTimeProportion);
        // Truncates to a whole percent, so 0.756 gives 75; only the input is capped, so an
        // interpolator returning more than 1 yields more than 100.
        return (long) (interpolatedProgress * 100f);
    }
}
