/*
 * Dialog click handler that deletes one bookmark, chosen by its stored id, through the bookmark
 * list fragment's presenter, but only when the positive button is pressed.
 */
package com.zalratec.books.gui.fragments;

import android.content.DialogInterface;

import java.io.Serializable;

/**
 * Serializable so it can be kept with the dialog; the referenced fragment is a field too, so it is
 * part of what gets serialized.
 */
public final class BookmarkDeleteConfirmListener implements DialogInterface.OnClickListener, Serializable {
    public final BookmarkListFragment fragment;
    public final long bookmarkId;

    public BookmarkDeleteConfirmListener(BookmarkListFragment bookmarkListFragment, long id) {
        this.fragment = bookmarkListFragment;
        this.bookmarkId = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BookmarkListFragment bookmarkListFragment = fragment;
        // Negative, neutral or any other button codes fall through with no effect, so dismissing
        // the dialog leaves the bookmark in place.
        if(which == DialogInterface.BUTTON_POSITIVE) { // Удаление
            bookmarkListFragment.presenter.removeBookmark(bookmarkId, bookmarkListFragment.getResources());
        }
    }
}
