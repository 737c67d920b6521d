/*
 * Opens the bookmark list full screen when the view is clicked, by asking the contents fragment's
 * presenter to show a new BookmarkListFragment under a fixed tag and title.
 */
package com.zalratec.books.pdf.view;

import android.view.View;

import com.zalratec.books.gui.fragments.BookmarkListFragment;

public final class BookmarksButtonListener implements View.OnClickListener {

    public final ContentsPdfSettingsTabFragment fragment;

    public BookmarksButtonListener(ContentsPdfSettingsTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Does nothing while the fragment has no attached activity, so the presenter is never
        // handed a null activity.
        if (fragment.getActivity() != null) {
            fragment.presenter.openFullScreenContents(fragment.getActivity(), new BookmarkListFragment(), "BookmarkListFragment", "Закладки");
        }
    }
}
