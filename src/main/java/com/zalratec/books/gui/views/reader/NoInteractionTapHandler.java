/*
 * Tap policy that discards every callback. Each void method does nothing and each boolean method
 * returns false, so no quote, local link, page switch or long tap is reported as taken. The passed
 * targets and handlers are never called, and the class holds no state.
 */
package com.zalratec.books.gui.views.reader;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.zalratec.books.gui.views.ILongTapEventHandler;

import unnamed.PageTapTarget;

/**
 * Disables all handler interactions (no‑op implementation).
 */
public class NoInteractionTapHandler implements ITapGestureInternalHandler {
    @Override
    public boolean checkIfQuoteTapped(int idx) { return false; }

    @Override
    public void onExternalLinkTapped(@NonNull String link) { /* no-op */ }

    @Override
    public void onFootnoteTapped(@NonNull String footnote, int mode) { /* no-op */ }

    @Override
    public void onImageLongTap(@NonNull String path) { /* no-op */ }

    @Override
    public boolean onLocalLinkTapped(@NonNull PageTapTarget targetLink, int linkType) { return false; }

    @Override
    public boolean onSwitchByTap(@NonNull PageTapTarget targetLink) { return false; }

    @Override
    public void onTextSelected(@NonNull String selectedText, @NonNull String html, int start, int startOff, int end, int endOff, int x, int y, boolean moveSelectionEdges) { /* no-op */ }

    @Override
    public void onTextSelectionCleared(@NonNull String reason, boolean scheduleRedraw) { /* no-op */ }

    /**
     * The given handler is not invoked, and false is returned even for a null event.
     */
    @Override
    public boolean processLongTap(@NonNull ILongTapEventHandler longTapEventHandler, MotionEvent event, boolean isTouchUp) { return false; }
}
