package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.gui.adapters.BookmarksAdapter;

import java.util.ArrayList;

import unnamed.ActionAdapter2;
import unnamed.AdviceEvent;
import unnamed.BaseEvent;
import unnamed.ContextDrawableLoader;
import unnamed.ReaderPanel;

public class BookmarkListFragment extends ContentsBaseFragment {

    public BookmarkListFragment() {
        // Bookmarks use contents type 2; chapters use 1.
        contentsType = 2;
    }

    @Override
    public void onContentsUpdated(final BaseEvent event) {
        // Only events of kind 1 are handled, and they are treated as carrying the bookmark items.
        if (event.kind == 1) {
            ArrayList items = ((AdviceEvent) event).items;
            if (contentsAdapter instanceof BookmarksAdapter) {
                ((BookmarksAdapter) contentsAdapter).onDataChanged(items);
            }
            // The empty state is re-evaluated after each item update.
            updateEmptyState();
        }
    }

    @Override
    public void configurePanel(ReaderPanel panel, Context context) {
        panel.setExpanded(false);
    }

    @Override
    public Drawable getEmptyDrawable() {
        if (getContext() != null) {
            return ContextDrawableLoader.getDrawable(getContext(), R.drawable.ic_cat_no_bookmarks);
        } else {
            return null;
        }
    }

    @Override
    public String getEmptyTitle() {
        if (getContext() != null) {
            // Index 1 of the title arrays belongs to bookmarks; index 0 belongs to chapters.
            return getContext().getResources().getStringArray(R.array.book_navigation_pages_empty_state_titles)[1];
        } else {
            return null;
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Without a session the adapter gets an empty list. The delete listener and the adapter
        // share the same list instance.
        ArrayList bookmarks = presenter.bookManager.getCurrentBook() != null ?
                presenter.bookManager.getCurrentBook().bookmarks : new ArrayList<>();
        ContentsItemClickListener deleteListener = new ContentsItemClickListener(this, bookmarks, 0);
        ActionAdapter2 locateListener = new ActionAdapter2(this, 11);
        BookmarkLibraryCallbacks listener = new BookmarkLibraryCallbacks(this);
        return new BookmarksAdapter(bookmarks, deleteListener, locateListener, listener, presenter.isPdfBook());
    }

    @Override
    public String getTitle() {
        if (getContext() != null) {
            return getContext().getResources().getStringArray(R.array.book_navigation_pages_titles)[1];
        } else {
            return null;
        }
    }
}
