package com.zalratec.books.gui.views.reader;

import android.app.Activity;
import androidx.annotation.NonNull;

import com.zalratec.books.utils.ViewUtils;

public class PageMarginCalculator {

    /**
     * Calculates page margin taking screen orientation into account.
     *
     * @param activity         Activity to check screen orientation
     * @param unscaledMarginPx margin in px
     */
    public int getPageHorizontalMarginForCurrentScreenOrientation(@NonNull Activity activity,
                                                                  int unscaledMarginPx) {
        // A ratio of zero or less is treated as unavailable, and the margin is returned unscaled.
        float ratio = ViewUtils.getScreenRatio(activity);
        if (ratio > 0) {
            // Example: 40 px at ratio 1.5 gives 60 px. At ratio 0.75 it gives 30 px.
            return Math.round(unscaledMarginPx * ratio);
        } else {
            return unscaledMarginPx;
        }
    }
}
