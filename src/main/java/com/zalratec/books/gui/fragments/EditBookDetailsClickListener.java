/*
 * Handles the two buttons of the edit-book-details screen: kind 0 saves and any other kind only
 * closes. Saving copies the title and author fields into the presenter and compares them with the
 * stored BookInfo and the initial authors. It writes any differences into that BookInfo and
 * reports them to the view state before closing.
 */
package com.zalratec.books.gui.fragments;

import android.text.TextUtils;
import android.view.View;

import com.zalratec.books.mvp.presenters.EditBookDetailsPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import com.zalratec.books.data.book.BookInfo;

public final class EditBookDetailsClickListener implements View.OnClickListener {
    public final int kind;

    public final EditBookDetailsFragment fragment;

    public EditBookDetailsClickListener(EditBookDetailsFragment editBookDetailsFragment, int kind) {
        this.kind = kind;
        this.fragment = editBookDetailsFragment;
    }

    @Override
    public final void onClick(View view) {
        int changed;
        boolean titleChanged;
        int currentKind = this.kind;
        EditBookDetailsFragment editBookDetailsFragment = this.fragment;
        if (currentKind != 0) {
            editBookDetailsFragment.presenter.getViewState().closeScreen();
            return;
        }
        EditBookDetailsPresenter editBookDetailsPresenter = editBookDetailsFragment.presenter;
        String title = editBookDetailsFragment.titleEdit.getText().toString();
        String authors = editBookDetailsFragment.authorEdit.getText().toString();
        editBookDetailsPresenter.title = title;
        editBookDetailsPresenter.authors = authors;
        BookInfo bookInfo = editBookDetailsPresenter.bookInfo;
        // With no BookInfo or an unchanged title, the title is left alone. TextUtils.equals also
        // counts two nulls as equal.
        if (bookInfo == null || TextUtils.equals(title, bookInfo.title)) {
            changed = 0;
            titleChanged = false;
        } else {
            editBookDetailsPresenter.bookInfo.title = editBookDetailsPresenter.title;
            changed = 1;
            titleChanged = true;
        }
        // Both sides are trimmed before comparing, so differences only in outer spaces count as
        // unchanged. initialAuthors must not be null.
        if (!editBookDetailsPresenter.initialAuthors.trim().equals(authors.trim())) {
            // The comma-separated text becomes a trimmed list with blank entries dropped. For
            // example, " Ann , ,Bob" splits into " Ann ", " ", "Bob" and ends as [Ann, Bob].
            String[] split = editBookDetailsPresenter.authors.split(",");
            ArrayList arrayList = new ArrayList(Arrays.asList(split));
            // Trimming runs before the removal pass so that entries of only spaces become empty
            // and are removed.
            for (int index = 0; index < arrayList.size(); index++) {
                arrayList.set(index, ((String) arrayList.get(index)).trim());
            }
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                if (TextUtils.isEmpty((String) it.next())) {
                    it.remove();
                }
            }
            editBookDetailsPresenter.bookInfo.authors = arrayList;
            changed = 1;
        }
        // Any change stops the details being taken from the file and notifies the view, passing
        // whether the title changed. The view is closed in every case.
        if (changed != 0) {
            editBookDetailsPresenter.bookInfo.useBookInfoFromFile = false;
            editBookDetailsPresenter.getViewState().applyChanges(editBookDetailsPresenter.bookInfo, titleChanged);
        }
        editBookDetailsPresenter.getViewState().closeScreen();
    }
}
