package com.zalratec.books.gui.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.mvp.presenters.BookListPresenter;
import com.zalratec.books.mvp.presenters.LibraryPresenterController;

/**
 * Implements book list scroll-listener
 */
public final class BookListScrollListener extends RecyclerView.OnScrollListener {

    public final BookListFragment fragment;

    public BookListScrollListener(BookListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Tells the coordinator when the user starts dragging the list.
     *
     * @param recyclerView recycler view to scroll listen
     * @param newState     new scroll state
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
            return;
        }

        BookListPresenter presenter = fragment.presenter;
        // A presenter that is not attached yet means the drag is ignored.
        if (presenter == null) {
            return;
        }

        LibraryPresenterController bookListCoordinator = presenter.coordinator;
        // getClass() forces a NullPointerException if the coordinator is null.
        bookListCoordinator.getClass();
        // Runs once each time a drag begins, not on every scroll frame.
        bookListCoordinator.onBookListScrollStarted();
    }
}
