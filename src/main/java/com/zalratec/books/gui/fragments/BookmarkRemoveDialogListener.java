/*
 * Removes one bookmark through the reader presenter when the dialog's positive button is pressed.
 * It keeps the owning bookmark list fragment and the bookmark id given at construction. On
 * confirmation it passes both the id and the fragment's resources to removeBookmark.
 */
package com.zalratec.books.gui.fragments;

import android.content.DialogInterface;
import android.content.res.Resources;

import com.zalratec.books.mvp.presenters.ReaderPresenter;

import java.io.Serializable;

public final class BookmarkRemoveDialogListener implements Serializable, DialogInterface.OnClickListener {
    public final long bookmarkId;
    public final BookmarkListFragment fragment;

    public BookmarkRemoveDialogListener(BookmarkListFragment bookmarkListFragment, long bookmarkId) {
        this.fragment = bookmarkListFragment;
        this.bookmarkId = bookmarkId;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        BookmarkListFragment bookmarkListFragment = this.fragment;
        // Only BUTTON_POSITIVE acts, so the negative and neutral buttons do nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ReaderPresenter readerPresenter = bookmarkListFragment.presenter;
            long id = this.bookmarkId;
            // Resources are read from the fragment at click time. The fragment must still be
            // attached, or getResources throws.
            Resources resources = bookmarkListFragment.getResources();
            readerPresenter.removeBookmark(id, resources);
        }
    }
}
