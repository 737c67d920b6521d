/*
 * Routes a click on one of the reader interface's buttons to the presenter, chosen by kind.
 * Leaving the reader saves a flag that suppresses reopening the last read book, then finishes the
 * ReaderActivity with an empty result. The bookmark button adds a bookmark or removes the current
 * one, depending on the checkbox and on whether a current bookmark exists.
 */
package com.zalratec.books.gui.fragments;

import android.content.Intent;
import android.view.View;

import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.gui.activities.ReaderActivity;
import com.zalratec.books.mvp.presenters.ReaderPresenter;


/**
 * kind 0 toggles the bookmark, 1 leaves the reader, and 2 opens the settings panel (settings mode).
 * Any other kind shows advice.
 */
public final class ReaderInterfaceClickListener implements View.OnClickListener {
    public final int kind;

    public final ReaderInterfaceFragment fragment;

    public ReaderInterfaceClickListener(ReaderInterfaceFragment readerInterfaceFragment, int kind) {
        this.kind = kind;
        this.fragment = readerInterfaceFragment;
    }

    @Override
    public final void onClick(View view) {
        String bookmarkLabel;
        if (this.kind == 1) {
            ReaderInterfaceFragment readerInterfaceFragment = this.fragment;
            // Only a ReaderActivity host is finished. Under any other activity this click does
            // nothing.
            if (readerInterfaceFragment.getActivity() instanceof ReaderActivity) {
                readerInterfaceFragment.presenter.userSettings.saveSuppressedLastReadBookOpen(true);
                ReaderActivity activity = (ReaderActivity) readerInterfaceFragment.getActivity();
                activity.finishWithResult(new Intent());
            }
            return;
        }
        if (this.kind == 2) {
            ReaderInterfaceFragment readerInterfaceFragment = this.fragment;
            // The controls are made visible before the presenter's reader event is reset.
            readerInterfaceFragment.setControlsVisibility(true);
            readerInterfaceFragment.presenter.resetReaderEvent();
            return;
        }
        if (this.kind != 0) {
            ReaderInterfaceFragment readerInterfaceFragment = this.fragment;
            readerInterfaceFragment.presenter.showAdvice(true, false);
            return;
        }
        ReaderInterfaceFragment interfaceFragment = this.fragment;
        // A fragment without a context ignores the bookmark click.
        if (interfaceFragment.getContext() != null) {
            Bookmark bookmark = interfaceFragment.presenter.readerController.getCurrentBookmark();
            // A checked box or no current bookmark leads to adding. Removal happens only when the
            // box is unchecked and a current bookmark with an id exists.
            if (interfaceFragment.bookmarkCheckBox.isChecked() || bookmark == null) {
                ReaderPresenter readerPresenter = interfaceFragment.presenter;
                // The label passed to addBookmark is one of two fixed strings, chosen by whether
                // the settings mode's ordinal is 1.
                int settingsMode = readerPresenter.readerController.getCurrentSettingsMode().ordinal();
                if (settingsMode == 1) {
                    bookmarkLabel = "\u041a\u043e\u043c\u043f\u0430\u043a\u0442\u043d\u044b\u0435 \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438";
                } else {
                    bookmarkLabel = "\u0420\u0430\u0437\u0432\u0435\u0440\u043d\u0443\u0442\u044b\u0435 \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438";
                }
                readerPresenter.addBookmark(bookmarkLabel);
            } else if (bookmark.getId() != null) {
                interfaceFragment.presenter.removeBookmark(bookmark.getId(), interfaceFragment.getResources());
            }
        }
    }
}
