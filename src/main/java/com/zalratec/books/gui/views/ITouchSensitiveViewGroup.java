package com.zalratec.books.gui.views;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Lets outside code decide whether a child's touch is consumed. The setter accepts null, so
 * implementations must work with no delegate set.
 */
public interface ITouchSensitiveViewGroup {
    interface ITouchConsumeDelegate {
        /**
         * The handler that determines whether the touch event on the specified view has been consumed by this view's view group
         * @param view - touched view
         * @param motionEvent - motion event
         */
        boolean isTouchEventConsumedByChild(@Nullable View view,
                                            @NonNull MotionEvent motionEvent);
    }

    void setIsTouchConsumedDelegate(@Nullable ITouchConsumeDelegate touchConsumeDelegate);
}
