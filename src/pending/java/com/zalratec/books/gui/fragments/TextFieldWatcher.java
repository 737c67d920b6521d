/*
 * Text watcher shared by the book details editor and the in-book search dialog. Only
 * afterTextChanged does anything, and the action code chooses the field and the presenter to
 * update. For the details editor, the changed field's text is written into the presenter and the
 * pair of values is pushed to its view state. For search, every edit starts a new search.
 */
package com.zalratec.books.gui.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.fragment.app.Fragment;

import com.zalratec.books.mvp.presenters.EditBookDetailsPresenter;

/**
 * Слушатель полей ввода
 */
public final class TextFieldWatcher implements TextWatcher {
    public final Fragment fragment;
    public final int action;

    public TextFieldWatcher(Fragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No action reacts before the text changes.
        switch (action) {

        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // No action reacts during the change either; all handling waits for afterTextChanged.
        switch (action) {

        }
    }

    @Override
    public void afterTextChanged(Editable data) {
        switch (action) {
            case 0: {
                EditBookDetailsFragment sender = (EditBookDetailsFragment) fragment;
                EditBookDetailsPresenter presenter = sender.presenter;
                // Case 0 copies the title field into the presenter's author field and shows it
                // alongside the stored description.
                String text = sender.titleEdit.getText().toString();
                presenter.author = text;
                presenter.getViewState().showPair(text, presenter.description);
                break;
            }
            case 1: { // Смена авторов
                EditBookDetailsFragment sender = (EditBookDetailsFragment) fragment;
                EditBookDetailsPresenter presenter = sender.presenter;
                // Case 1 copies the author field into the presenter's description field and shows
                // it after the stored author value.
                String text = sender.authorEdit.getText().toString();
                presenter.description = text;
                presenter.getViewState().showPair(presenter.author, text);
                break;
            }
            default: { // Смена текста для поиска в тексте
                final SearchTextInBookFragment dialogFragment = (SearchTextInBookFragment) this.fragment;
                // The search text comes from the Editable itself, unlike the other cases that read
                // the fragment's fields.
                String searchText = data.toString();
                // A search is started on each change, including when the field is cleared to an
                // empty string.
                dialogFragment.presenter.search(searchText, false);
            }
        }
    }
}
