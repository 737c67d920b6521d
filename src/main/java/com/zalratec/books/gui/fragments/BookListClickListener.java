package com.zalratec.books.gui.fragments;

import android.view.View;

import com.zalratec.books.mvp.presenters.LibraryPresenterController;

public final class BookListClickListener implements View.OnClickListener {
    public final BookListFragment fragment;
    /**
     * Selects the action: 0 cancels deletion, 1 opens the missing-books dialog, 2 deletes books with missing files,
     * and any other value hides the missing-books banner.
     */
    public final int clickAction;
    
    public BookListClickListener(BookListFragment fragment, int clickAction) {
        this.clickAction = clickAction;
        this.fragment = fragment;
    }

    @Override public final void onClick(View v) {
        LibraryPresenterController coordinator = this.fragment.presenter.coordinator;
        switch (clickAction) {
            // Cancels the deletion and drops every pending UI callback.
            case 0:
                coordinator.onDeleteBooksCancel();
                return;
            // "More" on the missing-books banner.
            case 1:
                coordinator.getClass();
                coordinator.openMissingBooksDialog();
                return;
            // Deletes the books whose files are missing.
            case 2:
                coordinator.onMissingBooksBannerDeleteAllClicked();
                return;
            default:
                coordinator.onHideMissingBooksBannerClicked();
        }
    }
}
