/*
 * Moves the open book to the position given at construction and then restores reading mode;
 * restoreReadingMode runs even when no book is open.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;

import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.ReadProgressInfo;

public final class ReaderPositionClickListener implements View.OnClickListener {
    public final ReaderFragment fragment;
    public final int position;
    
    public ReaderPositionClickListener(ReaderFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override public final void onClick(View v) {
        ReaderFragment readerFragment = this.fragment;
        Book readerSession = readerFragment.presenter.bookManager.getCurrentBook();
        if (readerSession != null) {
            readerSession.navigateToPosition(new ReadProgressInfo(this.position), true, false);
        }
        readerFragment.restoreReadingMode();
    }
}
