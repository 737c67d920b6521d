/*
 * Extends the tap delegate with three gesture requests that each receive the object to act on, so
 * an implementation can choose per policy whether to run it and what boolean to return.
 */
package com.zalratec.books.gui.views.reader;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.gui.views.ILongTapEventHandler;

import unnamed.PageTapTarget;

public interface ITapGestureInternalHandler extends ITapEventDelegate {
    boolean onLocalLinkTapped(@NonNull PageTapTarget targetLink, int linkType);

    boolean onSwitchByTap(@NonNull PageTapTarget targetLink);

    boolean processLongTap(@NonNull ILongTapEventHandler longTapEventHandler,
                           @Nullable MotionEvent event,
                           boolean isTouchUp);
}
