/*
 * Tap policy that forwards only footnote taps to the wrapped delegate, with the footnote and mode
 * unchanged. Every other callback is dropped: void methods do nothing and boolean methods return
 * false. As a result, quotes, external and local links, image long taps, tap page switches, text
 * selection and long taps have no effect, and the passed PageTapTarget and long tap handler are
 * never called.
 */
package com.zalratec.books.gui.views.reader;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.gui.views.ILongTapEventHandler;

import unnamed.PageTapTarget;

/**
 * Allows reacting to footnote taps while ignoring all other interactions.
 * Default link handling & gestures remain disabled.
 */
public class OnlyFootnoteInteractionTapHandler implements ITapGestureInternalHandler {

    /**
     * Used only by onFootnoteTapped.
     */
    @NonNull
    public final ITapEventDelegate delegate;

    public OnlyFootnoteInteractionTapHandler(@NonNull ITapEventDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onFootnoteTapped(@NonNull String footnote, int mode) {
        delegate.onFootnoteTapped(footnote, mode);
    }

    @Override
    public boolean checkIfQuoteTapped(int idx) { return false; }

    @Override
    public void onExternalLinkTapped(@NonNull String link) { /* no-op */ }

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

    @Override
    public boolean processLongTap(@NonNull ILongTapEventHandler longTapEventHandler, @Nullable MotionEvent event, boolean isTouchUp) { return false; }
}
