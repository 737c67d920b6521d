/*
 * Reports a finished touch on a view, together with the scaling, customPMode and per-axis
 * scrolling flags in force at that moment.
 */
package com.zalratec.books.gui.views.reader;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

public interface IOnTouchEventListener {
    void onTouchUp(@NonNull View view,
                   @NonNull MotionEvent event,
                   boolean isScaling,
                   boolean customPMode,
                   boolean isScrollingX,
                   boolean isScrollingY);
}
