package com.zalratec.books.gui.fragments;

import android.view.View;

/** Receiver of clicks that discard the edited bookmark name and close the dialog. */
public final class EditBookmarkNameClickListener implements View.OnClickListener
{
    public final int mode;
    public final EditBookmarkNameFragment fragment;

    public EditBookmarkNameClickListener(EditBookmarkNameFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Every mode drops the pending name before closing, so the reader controller keeps no bookmark under edition
        // after the dialog closes.
        switch(mode) {
            case 1: {
                EditBookmarkNameFragment fragment = this.fragment;
                fragment.presenter.readerController.setBookmarkUnderEdition(null);
                fragment.closeDialog();
                return;
            }
            default: {
                EditBookmarkNameFragment fragment = this.fragment;
                fragment.presenter.readerController.setBookmarkUnderEdition(null);
                fragment.closeDialog();
            }
        }
    }
}
