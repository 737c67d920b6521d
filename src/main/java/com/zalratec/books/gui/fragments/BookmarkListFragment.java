/*
 * Bookmarks page of the reader's contents screen, built on ContentsBaseFragment. createAdapter
 * builds a BookmarksAdapter over the current book's bookmark list with three handlers: delete, a
 * removal confirmation dialog and a rename dialog. updateUi pushes fresh bookmark lists into the
 * adapter and rechecks the empty state. Titles come from index 1 of the shared string arrays,
 * while the chapter page uses index 0.
 */
package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.zalratec.books.R;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.gui.adapters.BookmarksAdapter;
import com.zalratec.books.gui.adapters.OnItemClickListener;
import com.zalratec.books.gui.views.ReaderActionBar;
import com.zalratec.books.mvp.views.state.BookmarkChangeInfo;
import com.zalratec.books.mvp.views.state.UiChangeInfo;
import com.zalratec.books.mvp.views.state.UiChangeType;

import java.util.ArrayList;
import java.util.List;


public class BookmarkListFragment extends ContentsBaseFragment {

    /**
     * Type code 2 marks the bookmarks page; ChapterListFragment sets 1.
     */
    public BookmarkListFragment() {
        contentsType = 2;
    }

    @Override
    public void updateUi(final UiChangeInfo event) {
        // Only BOOKMARKS_UPDATE events are handled, and they carry the bookmark items.
        if (event.getUiChangeType() == UiChangeType.BOOKMARKS_UPDATE) {
            // The cast relies on BOOKMARKS_UPDATE events being BookmarkChangeInfo instances.
            List<Bookmark> items = ((BookmarkChangeInfo) event).getBookmarks();
            // The data is pushed only when the adapter was created as a BookmarksAdapter; with a
            // null adapter the update is skipped.
            if (contentsAdapter instanceof BookmarksAdapter) {
                ((BookmarksAdapter) contentsAdapter).onDataChanged(items);
            }
            // updateEmptyState switches to the empty panel once the adapter has no items.
            updateEmptyState();
        }
    }

    /**
     * Runs from the delayed panel setup after setTitle, so the bookmarks page leaves the panel out
     * of search mode.
     */
    @Override
    public void configurePanel(ReaderActionBar panel, Context context) {
        panel.setSearchMode(false);
    }

    /**
     * Both empty-state getters return null once the fragment has no context.
     */
    @Override
    public Drawable getEmptyDrawable() {
        if (getContext() != null) {
            return ContextCompat.getDrawable(getContext(), R.drawable.ic_cat_no_bookmarks);
        } else {
            return null;
        }
    }

    @Override
    public String getEmptyTitle() {
        if (getContext() != null) {
            // Index 1 of the empty-state titles array is the bookmarks entry.
            return getContext().getResources().getStringArray(R.array.book_navigation_pages_empty_state_titles)[1];
        } else {
            return null;
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Without a current book an empty list is used, so the adapter and the delete listener
        // never get null. Both hold the same list reference.
        ArrayList bookmarks = presenter.bookManager.getCurrentBook() != null ?
                presenter.bookManager.getCurrentBook().bookmarks : new ArrayList<>();
        // Action code 0 is used here, against 1 for chapter clicks.
        ContentsItemClickListener deleteListener = new ContentsItemClickListener(this, bookmarks, 0);
        // A long click asks to confirm the removal. Nothing is shown for a null bookmark or a
        // fragment with no FragmentManager.
        OnItemClickListener<Bookmark> locateListener = (bookmark, position) -> {
            if (bookmark != null) {
                final long id = bookmark.getId();
                final FragmentManager manager = getFragmentManager();
                if (manager != null) {
                    final Resources resources = getResources();
                    final ReaderDialogFragment readerDialogFragment = new ReaderDialogFragment();
                    final Bundle arguments = new Bundle();
                    // The confirm listener goes into the dialog arguments as a Serializable
                    // holding only the bookmark id, so it can be rebuilt with the dialog.
                    arguments.putSerializable("click_listener", new BookmarkDeleteConfirmListener(this, id));
                    arguments.putString("dialog_text", resources.getString(R.string.msg_remove_bookmark_confirmation));
                    arguments.putString("positive_button_text", resources.getString(R.string.btnDelete));
                    arguments.putString("negative_button_text", resources.getString(R.string.btnCancel));
                    readerDialogFragment.setArguments(arguments);
                    // The dialog is tagged with its class name in the fragment manager.
                    readerDialogFragment.show(manager, ReaderDialogFragment.class.getName());
                }
            }
        };
        // The edit click opens the rename dialog; the bookmark under edition is set regardless.
        // show() commits its transaction asynchronously, so it is set before the dialog is created.
        OnItemClickListener<Bookmark> listener = (bookmark, position) -> {
            if (getContext() != null) {
                new EditBookmarkNameFragment().show(getChildFragmentManager(), "EditBookmarkNameFragment");
            }
            presenter.readerController.setBookmarkUnderEdition(bookmark);
        };
        // The PDF flag from the presenter is passed on to the adapter.
        return new BookmarksAdapter(bookmarks, deleteListener, locateListener, listener, presenter.isPdfBook());
    }

    @Override
    public String getTitle() {
        if (getContext() != null) {
            // Index 1 of the page titles array names the bookmarks page.
            return getContext().getResources().getStringArray(R.array.book_navigation_pages_titles)[1];
        } else {
            return null;
        }
    }
}
