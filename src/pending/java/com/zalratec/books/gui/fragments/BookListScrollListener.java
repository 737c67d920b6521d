package com.zalratec.books.gui.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.mvp.presenters.BookListPresenter;

import unnamed.BookListCoordinator;
import unnamed.CoordinatorTask;
import unnamed.ListScrollListener;

/**
 * Implements book list scroll-listener
 */
public final class BookListScrollListener extends ListScrollListener {

    public final BookListFragment fragment;

    public BookListScrollListener(BookListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs a coordinator task when the user starts dragging the list.
     *
     * @param recyclerView recycler view to scroll listen
     * @param newState     new scroll state
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // 1 is the dragging state
        if (newState != 1) {
            return;
        }

        BookListPresenter presenter = fragment.presenter;
        // A presenter that is not attached yet means the drag is ignored.
        if (presenter == null) {
            return;
        }

        BookListCoordinator bookListCoordinator = presenter.coordinator;
        // getClass() forces a NullPointerException if the coordinator is null.
        bookListCoordinator.getClass();
        // Task 3 runs once each time a drag begins, not on every scroll frame.
        CoordinatorTask action = new CoordinatorTask(bookListCoordinator, 3);
        bookListCoordinator.runTask(action);
    }
}
