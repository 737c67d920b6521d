/*
 * Routes clicks on the about-book screen to its presenter through one listener class whose kind,
 * fixed at construction, chooses the action. Kinds 0, 1, 3, 5 and 6 act only when the presenter
 * holds a book and do nothing otherwise. Kinds 2, 4 and any value outside 0 to 7 all call
 * downloadBook with the fragment's activity, and kind 7 closes the screen without checking for a
 * book.
 */
package com.zalratec.books.gui.fragments;

import android.view.View;

import com.zalratec.books.R;
import com.zalratec.books.mvp.presenters.AboutBookPresenter;

import java.util.Collections;

import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookInfo;

public final class AboutBookClickListener implements View.OnClickListener {
    public final AboutBookFragment fragment;
    /**
     * Selects the branch in onClick; values 0 to 7 have their own cases.
     */
    public final int kind;

    public AboutBookClickListener(AboutBookFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                AboutBookPresenter presenter = this.fragment.presenter;
                Book book = presenter.book;
                if (book != null) {
                    if (presenter.isCoverFullScreen) {
                        presenter.getViewState().hideDetails();
                    } else {
                        presenter.getViewState().showDetails();
                    }
                    // The flag flips after the view is told, so the next click takes the other
                    // branch.
                    presenter.isCoverFullScreen ^= true;
                }
                return;
            }
            case 1: {
                AboutBookPresenter presenter = this.fragment.presenter;
                Book book = presenter.book;
                if (book != null) {
                    presenter.downloadInteractor.execute(book);
                    return;
                }
                return;
            }
            case 2:
                AboutBookFragment fragment = this.fragment;
                fragment.presenter.downloadBook(
                        fragment.getActivity());
                return;
            case 3: {
                AboutBookPresenter presenter = this.fragment.presenter;
                BookInfo book = presenter.book;
                if (book != null) {
                    presenter.getViewState().copyToClipboard(book.filePath);
                    presenter.getViewState().showMessage(R.string.msg_file_path_copied_to_clipboard);
                    return;
                }
                return;
            }
            case 4:
                AboutBookFragment fragment2 = this.fragment;
                fragment2.presenter.downloadBook(
                        fragment2.getActivity());
                return;
            case 5: {
                AboutBookPresenter presenter = this.fragment.presenter;
                BookInfo book = presenter.book;
                if (book != null) {
                    presenter.getViewState().openBook(book);
                    return;
                }
                return;
            }
            case 6: {
                AboutBookPresenter presenter = this.fragment.presenter;
                BookInfo book = presenter.book;
                if (book != null) {
                    long bookId = book.id;
                    // Updates only this book's record, passing its id as a one-element set.
                    presenter.dbHolder.updateBooks(Collections.singleton(bookId),
                            false, false, true, true, null, null);
                    return;
                }
                return;
            }
            case 7:
                this.fragment.presenter.getViewState().closeScreen();
                return;
            // Any kind outside 0 to 7 ends in the same download call as kinds 2 and 4.
            default:
                AboutBookFragment fragment3 = this.fragment;
                fragment3.presenter.downloadBook(
                        fragment3.getActivity());
        }
    }
}
