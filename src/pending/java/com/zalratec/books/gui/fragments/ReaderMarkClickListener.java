/*
 * Jumps the open reading session, if any, to a position built from the stored interaction type,
 * then closes the fragment's footnote popup.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;

import unnamed.ReadProgressInfo;
import unnamed.ReaderSession;

public final class ReaderMarkClickListener implements View.OnClickListener
{
    /**
     * Fixed at construction and passed to ReadProgressInfo on each click.
     */
    public final int interactionType;
    public final ReaderFragment fragment;

    public ReaderMarkClickListener(final ReaderFragment fragment, final int interactionType)
    {
        this.fragment = fragment;
        this.interactionType = interactionType;
    }

    @Override
    public final void onClick(View view)
    {
        final ReaderSession document = fragment.presenter.library.currentSession;
        if (document != null)
            document.goTo(new ReadProgressInfo(interactionType), true, false);
        // Runs even with no open session, so every click closes the popup.
        fragment.endFootNotePopup();
    }
}
