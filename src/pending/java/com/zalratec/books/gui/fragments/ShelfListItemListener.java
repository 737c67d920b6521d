package com.zalratec.books.gui.fragments;

import unnamed.FileItemListener;
import unnamed.ShelfRecordWithBooks;

/** Listener of clicks on shelf list items used for further call of corresponding presenter method. */
public final class ShelfListItemListener implements FileItemListener
{
    public final int mode;
    public final ShelfListFragment fragment;

    public ShelfListItemListener(ShelfListFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int position, Object item)
    {
        // The cast runs for every mode, so an item that is not a shelf throws even when nothing
        // else is done.
        ShelfRecordWithBooks shelf = (ShelfRecordWithBooks) item;
        switch (mode)
        {
            case 0:
                fragment.presenter.getViewState().showShelfRecord(shelf, false);
                return;
            // Other modes do nothing beyond throwing NullPointerException when the presenter is
            // null.
            default:
                fragment.presenter.getClass();
                return;
        }
    }
}
