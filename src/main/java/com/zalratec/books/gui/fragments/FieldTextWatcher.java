/*
 * Pushes finished text edits to a presenter. Mode 0 stores the book title and mode 1 the authors
 * in the book-details presenter, and each refreshes the action buttons with both current values.
 * Any other mode forwards the search text as a non-final change. The before-change and on-change
 * callbacks do nothing in any mode.
 */
package com.zalratec.books.gui.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.fragment.app.Fragment;

import com.zalratec.books.mvp.presenters.EditBookDetailsPresenter;

/** Listener of title, author and search text changes used for invoking appropriate actions. */
public final class FieldTextWatcher implements TextWatcher
{
    public final int mode;
    public final Fragment fragment;

    public FieldTextWatcher(Fragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        switch(mode) {
            case 1: {
                // The fragment is cast to the book-details type here, so modes 0 and 1 must only
                // be built with that fragment or the cast throws.
                EditBookDetailsFragment editBookDetailsFragment = (EditBookDetailsFragment) this.fragment;
                EditBookDetailsPresenter presenter = editBookDetailsFragment.presenter;
                String authors = editBookDetailsFragment.authorEdit.getText().toString();
                presenter.authors = authors;
                // The title comes from the presenter's stored value, so it reflects the last title
                // edit rather than the title field itself.
                presenter.getViewState().updateActionButtons(presenter.title, authors);
                return;
            }
            case 0: {
                EditBookDetailsFragment editBookDetailsFragment = (EditBookDetailsFragment) this.fragment;
                EditBookDetailsPresenter presenter = editBookDetailsFragment.presenter;
                String title = editBookDetailsFragment.titleEdit.getText().toString();
                presenter.title = title;
                presenter.getViewState().updateActionButtons(title, presenter.authors);
                return;
            }
            // The false flag marks the text as still being typed, unlike the editor-action and
            // history paths, which pass true.
            default: {
                ((SearchTextInBookFragment) this.fragment).presenter.onSearchTextChanged(s.toString(), false);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (mode) {
            case 0:
            case 1:
            case 2:
            default:
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (mode) {
            case 0:
            case 1:
            case 2:
            default:
        }
    }
}
