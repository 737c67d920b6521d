/*
 * Implements the full-interaction tap policy. Each quote, link, footnote, image and text selection
 * callback goes to the wrapped delegate with its arguments unchanged, and the delegate's boolean
 * answer is returned as is. The three gesture requests instead carry their own receiver, so local
 * links, tap page switches and long taps run on the PageTapTarget or ILongTapEventHandler passed
 * with the call, and the delegate is not consulted for them. The delegate reference is the
 * handler's only state.
 */
package com.zalratec.books.gui.views.reader;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.gui.views.ILongTapEventHandler;

import unnamed.PageTapTarget;

/**
 * Delegates tap callbacks to the provided {@link ITapEventDelegate};
 * link, page switch and long tap handling go to the passed targets.
 */
public class FullInteractionTapHandler implements ITapGestureInternalHandler {

    /**
     * Receives every ITapEventDelegate callback; it is set once in the constructor and cannot be
     * replaced.
     */
    @NonNull
    public final ITapEventDelegate delegate;

    public FullInteractionTapHandler(@NonNull ITapEventDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean checkIfQuoteTapped(int idx) {
        return delegate.checkIfQuoteTapped(idx);
    }

    @Override
    public void onExternalLinkTapped(@NonNull String link) {
        delegate.onExternalLinkTapped(link);
    }

    @Override
    public void onFootnoteTapped(@NonNull String footnote, int mode) {
        delegate.onFootnoteTapped(footnote, mode);
    }

    @Override
    public void onImageLongTap(@NonNull String path) {
        delegate.onImageLongTap(path);
    }

    @Override
    public boolean onLocalLinkTapped(@NonNull PageTapTarget pageTapTarget, int mode) {
        // The mode is forwarded untouched, and the target's result is returned unchanged.
        return pageTapTarget.onLocalLinkTapped(mode);
    }

    @Override
    public boolean onSwitchByTap(@NonNull PageTapTarget pageTapTarget) {
        return pageTapTarget.onSwitchByTap();
    }

    @Override
    public void onTextSelected(@NonNull String selectedText,
                               @NonNull String selectedHtml,
                               int startNodeId,
                               int startOffset,
                               int endNodeId,
                               int endOffset,
                               int x,
                               int y,
                               boolean moveSelectionEdges) {
        delegate.onTextSelected(selectedText, selectedHtml, startNodeId,
                startOffset, endNodeId, endOffset, x, y, moveSelectionEdges);
    }

    @Override
    public void onTextSelectionCleared(@NonNull String text,
                                       boolean shouldPostInvalidate) {
        delegate.onTextSelectionCleared(text, shouldPostInvalidate);
    }

    @Override
    public boolean processLongTap(@NonNull ILongTapEventHandler handler,
                                  @Nullable MotionEvent event,
                                  boolean isTouchUp) {
        // Returns whatever the given handler reports; a null event reaches it unchanged along with
        // the isTouchUp flag.
        return handler.processLongTap(event, isTouchUp);
    }
}
